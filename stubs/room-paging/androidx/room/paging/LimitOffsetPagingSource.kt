// Stand-in for androidx.room:room-paging, which no registry here serves at Room's version.
// Room's processor writes `new LimitOffsetPagingSource<T>(query, db, tables...) { convertRows }`
// for a DAO method that returns a PagingSource; this pages that query by LIMIT and OFFSET and
// invalidates itself when one of the tables changes.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Unlike Room's class, which sets jumpingSupported to true, this stub leaves it false.
 */
abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }
    private val registered = AtomicBoolean(false)

    /**
     * Count and page run as two queries outside any transaction, and a load never returns
     * LoadResult.Invalid, unlike Room's class, which wraps the first load in a transaction and
     * returns Invalid when invalidated mid-load.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            if (registered.compareAndSet(false, true)) db.invalidationTracker.addWeakObserver(observer)
            val count = count()
            val key = params.key ?: 0
            val offset = when (params) {
                is LoadParams.Prepend -> maxOf(0, key - params.loadSize)
                is LoadParams.Append -> key
                is LoadParams.Refresh -> if (key >= count) maxOf(0, count - params.loadSize) else key
            }
            val limit = if (params is LoadParams.Prepend) minOf(key, params.loadSize) else params.loadSize
            val rows = page(limit, offset)
            LoadResult.Page(
                data = rows,
                prevKey = if (offset <= 0 || rows.isEmpty()) null else offset,
                nextKey = if (rows.isEmpty() || offset + rows.size >= count) null else offset + rows.size,
                itemsBefore = offset,
                itemsAfter = maxOf(0, count - offset - rows.size),
            )
        }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

    protected abstract fun convertRows(cursor: Cursor): List<Value>

    private fun count(): Int = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") { cursor ->
        if (cursor.moveToFirst()) cursor.getInt(0) else 0
    }

    private fun page(limit: Int, offset: Int): List<Value> =
        query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", limit, offset) { convertRows(it) }

    private fun <T> query(sql: String, vararg extra: Int, read: (Cursor) -> T): T {
        val args = sourceQuery.argCount
        val query = RoomSQLiteQuery.acquire(sql, args + extra.size)
        query.copyArgumentsFrom(sourceQuery)
        extra.forEachIndexed { i, value -> query.bindLong(args + i + 1, value.toLong()) }
        return try {
            db.query(query).use(read)
        } finally {
            query.release()
        }
    }
}
