/*
 * Declares the Dagger component tree that Hilt wires into the app. SingletonC is the root. Each
 * nested builder module names one child subcomponent and binds its Builder to Hilt's builder
 * interface, so Hilt's component managers can create children on demand. The chain runs from
 * SingletonC to ActivityRetainedC and ServiceC, from ActivityRetainedC to ActivityC and
 * ViewModelC, from ActivityC to FragmentC and ViewC, and from FragmentC to ViewWithFragmentC. A
 * child sees every binding of its ancestors, and a scoped binding lives exactly as long as its
 * component instance.
 */
package com.norsania.chat;

import com.norsania.chat.di.DatabaseModule;
import com.norsania.chat.di.RepositoryModule;
import com.norsania.chat.notification.MeenMessagingService_GeneratedInjector;
import com.norsania.chat.ui.ForceLogoutViewModel_HiltModules;
import com.norsania.chat.ui.feature.account.AccountViewModel_HiltModules;
import com.norsania.chat.ui.feature.account.RestoreViewModel_HiltModules;
import com.norsania.chat.ui.feature.browse.BrowseRoomsViewModel_HiltModules;
import com.norsania.chat.ui.feature.chat.ChatViewModel_HiltModules;
import com.norsania.chat.ui.feature.invite.InviteViewModel_HiltModules;
import com.norsania.chat.ui.feature.members.MembersViewModel_HiltModules;
import com.norsania.chat.ui.feature.onboarding.SplashViewModel_HiltModules;
import com.norsania.chat.ui.feature.profile.ProfileViewModel_HiltModules;
import com.norsania.chat.ui.feature.roominfo.RoomInfoViewModel_HiltModules;
import com.norsania.chat.ui.feature.rooms.RandomMatchViewModel_HiltModules;
import com.norsania.chat.ui.feature.rooms.RoomsListViewModel_HiltModules;
import com.norsania.chat.ui.feature.whisper.MyLinkViewModel_HiltModules;
import com.norsania.chat.ui.feature.whisper.SenderLandingViewModel_HiltModules;
import com.norsania.chat.ui.feature.whisper.WhisperInboxViewModel_HiltModules;
import com.norsania.chat.ui.feature.whisper.WhisperOpenedViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class NorsaNiaApp_HiltComponents {
  /**
   * Only a holder for the nested component types; the private constructor means it is never
   * instantiated.
   */
  private NorsaNiaApp_HiltComponents() {
  }

  /**
   * Created once per fragment through FragmentC.Builder, which ActivityC exposes via
   * FragmentComponentBuilderEntryPoint. Its only module lets it build ViewWithFragmentC children
   * for views inside the fragment, and FragmentEntryPoint hands the fragment its default
   * view-model factories.
   */
  @Subcomponent(
      modules = NorsaNiaApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * One instance per ViewModel. Each BindsModule contributes that view model's binding, which
   * HiltViewModelFactory reaches through ViewModelFactoriesEntryPoint. The 16 view models listed
   * here match the 16 KeyModules in ActivityRetainedC, so a view model added to one list must also
   * appear in the other to keep key and binding in step.
   */
  @Subcomponent(
      modules = {
          AccountViewModel_HiltModules.BindsModule.class,
          BrowseRoomsViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          ForceLogoutViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          InviteViewModel_HiltModules.BindsModule.class,
          MembersViewModel_HiltModules.BindsModule.class,
          MyLinkViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          RandomMatchViewModel_HiltModules.BindsModule.class,
          RestoreViewModel_HiltModules.BindsModule.class,
          RoomInfoViewModel_HiltModules.BindsModule.class,
          RoomsListViewModel_HiltModules.BindsModule.class,
          SenderLandingViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          WhisperInboxViewModel_HiltModules.BindsModule.class,
          WhisperOpenedViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Built once per activity from ActivityRetainedC. Implementing MainActivity_GeneratedInjector
   * lets it inject MainActivity's fields, and its two builder modules let fragments and views of
   * that activity open FragmentC and ViewC children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          NorsaNiaApp_HiltComponents.FragmentCBuilderModule.class,
          NorsaNiaApp_HiltComponents.ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AccountViewModel_HiltModules.KeyModule.class,
          BrowseRoomsViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          ForceLogoutViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          InviteViewModel_HiltModules.KeyModule.class,
          MembersViewModel_HiltModules.KeyModule.class,
          MyLinkViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          RandomMatchViewModel_HiltModules.KeyModule.class,
          RestoreViewModel_HiltModules.KeyModule.class,
          RoomInfoViewModel_HiltModules.KeyModule.class,
          RoomsListViewModel_HiltModules.KeyModule.class,
          SenderLandingViewModel_HiltModules.KeyModule.class,
          NorsaNiaApp_HiltComponents.ActivityCBuilderModule.class,
          NorsaNiaApp_HiltComponents.ViewModelCBuilderModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          WhisperInboxViewModel_HiltModules.KeyModule.class,
          WhisperOpenedViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Per-service component with no modules of its own. It injects MeenMessagingService using only
   * bindings inherited from SingletonC, and is reached through ServiceComponentManager.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements MeenMessagingService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          RepositoryModule.class,
          NorsaNiaApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          NorsaNiaApp_HiltComponents.ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements NorsaNiaApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Lets ActivityRetainedC hand out ViewModelC builders, so each ViewModel's component is a
     * child of the retained component rather than of an activity, and a recreated activity does
     * not drop view-model bindings.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Registered on SingletonC, so ServiceC is a direct child of the root and never sees
     * activity-level bindings.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
