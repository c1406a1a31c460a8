/*
 * Binds each domain repository interface to its Real implementation in Hilt's singleton component.
 * Every binding is scoped with @Singleton, so all callers that ask for one interface share a
 * single implementation instance for the component's lifetime. A @Binds method has no body, so
 * Hilt must be able to construct each implementation on its own.
 */
package com.norsania.chat.di

import com.norsania.chat.data.remote.RealAuthRepository
import com.norsania.chat.data.remote.RealConnectionRepository
import com.norsania.chat.data.remote.RealMessageRepository
import com.norsania.chat.data.remote.RealRoomRepository
import com.norsania.chat.data.remote.RealWhisperRepository
import com.norsania.chat.domain.repo.AuthRepository
import com.norsania.chat.domain.repo.ConnectionRepository
import com.norsania.chat.domain.repo.MessageRepository
import com.norsania.chat.domain.repo.RoomRepository
import com.norsania.chat.domain.repo.WhisperRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    @Singleton
    abstract fun bindAuth(impl: RealAuthRepository): AuthRepository

    @Binds
    @Singleton
    abstract fun bindConnection(impl: RealConnectionRepository): ConnectionRepository

    @Binds
    @Singleton
    abstract fun bindRoom(impl: RealRoomRepository): RoomRepository

    @Binds
    @Singleton
    abstract fun bindMessage(impl: RealMessageRepository): MessageRepository

    @Binds
    @Singleton
    abstract fun bindWhisper(impl: RealWhisperRepository): WhisperRepository
}
