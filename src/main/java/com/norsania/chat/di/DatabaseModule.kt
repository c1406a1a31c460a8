/*
 * Supplies the Room database and its three DAOs to Hilt's singleton component. Each DAO provider
 * takes the shared ChatDatabase as a parameter, so Hilt builds the database before any DAO and
 * every DAO reads from that one instance.
 */
package com.norsania.chat.di

import android.content.Context
import androidx.room.Room
import com.norsania.chat.data.local.db.ChatDatabase
import com.norsania.chat.data.local.db.MessageDao
import com.norsania.chat.data.local.db.OutboxDao
import com.norsania.chat.data.local.db.RoomSyncDao
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideChatDatabase(@ApplicationContext context: Context): ChatDatabase =
        Room.databaseBuilder(context, ChatDatabase::class.java, "meen-chat.db")
            // Schema changes drop and re-create the database instead of migrating it.
            .fallbackToDestructiveMigration()
            .build()

    /**
     * Unscoped, so each injection calls db.messageDao() again; the other two DAO providers work
     * the same way.
     */
    @Provides
    fun provideMessageDao(db: ChatDatabase): MessageDao = db.messageDao()

    @Provides
    fun provideOutboxDao(db: ChatDatabase): OutboxDao = db.outboxDao()

    @Provides
    fun provideRoomSyncDao(db: ChatDatabase): RoomSyncDao = db.roomSyncDao()
}
