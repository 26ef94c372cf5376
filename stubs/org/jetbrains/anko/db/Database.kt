// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db: ManagedSQLiteOpenHelper.use, createTable, INTEGER/TEXT,
// insert, select/update with whereArgs, delete, classParser/rowParser), written for this project. Values always reach SQLite as
// bound parameters: a "{name}" placeholder in a where clause becomes "?" with the named value as its argument.
// Anko itself is not served by any registry.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.concurrent.atomic.AtomicInteger

/**
 * An SQLiteOpenHelper whose database stays open while any [use] block runs and is closed after the last one.
 */
abstract class ManagedSQLiteOpenHelper(
        ctx: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {
    private val counter = AtomicInteger()
    private var db: SQLiteDatabase? = null

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        try {
            return openDatabase().f()
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        if (counter.incrementAndGet() == 1) {
            db = writableDatabase
        }
        return db!!
    }

    @Synchronized
    private fun closeDatabase() {
        if (counter.decrementAndGet() == 0) {
            db?.close()
        }
    }
}

/** A column type in createTable. */
class SqlType(val name: String)

val INTEGER: SqlType = SqlType("INTEGER")
val TEXT: SqlType = SqlType("TEXT")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val escapedTableName = tableName.replace("`", "``")
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS" else ""
    execSQL(columns.joinToString(", ", prefix = "CREATE TABLE $ifNotExistsText `$escapedTableName`(", postfix = ");") {
        "${it.first} ${it.second.name}"
    })
}

/** Inserts one row; returns its row id, or -1 on failure. */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
        insert(tableName, null, values.toContentValues())

/** Deletes the rows matching [whereClause] ("{name}" placeholders bound from [args]); returns how many. */
fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val where = bindNamedArgs(whereClause, args)
    return delete(tableName, if (where.first == "") null else where.first, where.second)
}

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
        UpdateQueryBuilder(this, tableName, values)

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
        SelectQueryBuilder(this, tableName, columns)

class UpdateQueryBuilder(
        private val db: SQLiteDatabase,
        private val tableName: String,
        private val values: Array<out Pair<String, Any?>>
) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val where = bindNamedArgs(select, args)
        selection = where.first
        selectionArgs = where.second
        return this
    }

    /** Runs the update; returns the number of rows changed. */
    fun exec(): Int = db.update(tableName, values.toContentValues(), selection, selectionArgs)
}

class SelectQueryBuilder(
        private val db: SQLiteDatabase,
        private val tableName: String,
        private val columns: Array<out String>
) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val where = bindNamedArgs(select, args)
        selection = where.first
        selectionArgs = where.second
        return this
    }

    /** Runs the query and hands the cursor to [f]; the cursor is closed afterwards. */
    fun <T> exec(f: Cursor.() -> T): T {
        val cursor = db.query(tableName, if (columns.isEmpty()) null else arrayOf(*columns), selection, selectionArgs,
                null, null, null)
        try {
            return cursor.f()
        } finally {
            cursor.close()
        }
    }
}

/**
 * Turns each "{name}" in [whereClause] into "?" and collects the named values, in order, as the
 * query's arguments. A name with no value is an error.
 */
internal fun bindNamedArgs(whereClause: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val named = args.toMap()
    val bound = ArrayList<String>()
    val sql = Regex("\\{([^}]*)\\}").replace(whereClause) {
        val key = it.groupValues[1]
        val value = named[key] ?: throw IllegalStateException("Can't find a value for key $key")
        bound.add(if (value is Boolean) (if (value) "1" else "0") else value.toString())
        "?"
    }
    return Pair(sql, bound.toTypedArray())
}

internal fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Short -> values.put(key, value)
            is String -> values.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return values
}

// Row parsing

/** Builds one object from a row's values, in column order (INTEGER as Long, REAL as Double, TEXT as String). */
interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

private fun Cursor.value(index: Int): Any? = when (getType(index)) {
    Cursor.FIELD_TYPE_NULL -> null
    Cursor.FIELD_TYPE_INTEGER -> getLong(index)
    Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
    Cursor.FIELD_TYPE_STRING -> getString(index)
    else -> getBlob(index)
}

private fun Cursor.readColumnsArray(): Array<Any?> = Array(columnCount) { value(it) }

fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> {
    val list = ArrayList<T>(count)
    while (moveToNext()) list.add(parser.parseRow(readColumnsArray()))
    return list
}

/**
 * Builds T through its constructor that takes as many parameters as the row has columns, in column
 * order; INTEGER values are narrowed to Int/Short/Boolean and REAL values to Float where the parameter asks.
 */
inline fun <reified T : Any> classParser(): RowParser<T> = ClassParser(T::class.java)

class ClassParser<out T : Any>(private val clazz: Class<T>) : RowParser<T> {
    override fun parseRow(columns: Array<Any?>): T {
        val constructor = clazz.declaredConstructors.firstOrNull { it.parameterTypes.size == columns.size }
                ?: throw IllegalStateException("${clazz.name} has no constructor with ${columns.size} parameters")
        constructor.isAccessible = true
        val types = constructor.parameterTypes
        val args = Array(columns.size) { castValue(columns[it], types[it]) }
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(*args) as T
    }

    private fun castValue(value: Any?, type: Class<*>): Any? = when {
        value is Long && (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType) -> value.toInt()
        value is Long && (type == Short::class.javaPrimitiveType || type == Short::class.javaObjectType) -> value.toShort()
        value is Long && (type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType) -> value != 0L
        value is Double && (type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType) -> value.toFloat()
        else -> value
    }
}

@Suppress("UNCHECKED_CAST")
fun <T1, R> rowParser(parser: (T1) -> R): RowParser<R> = object : RowParser<R> {
    override fun parseRow(columns: Array<Any?>): R = parser(columns[0] as T1)
}

@Suppress("UNCHECKED_CAST")
fun <T1, T2, R> rowParser(parser: (T1, T2) -> R): RowParser<R> = object : RowParser<R> {
    override fun parseRow(columns: Array<Any?>): R = parser(columns[0] as T1, columns[1] as T2)
}

@Suppress("UNCHECKED_CAST")
fun <T1, T2, T3, R> rowParser(parser: (T1, T2, T3) -> R): RowParser<R> = object : RowParser<R> {
    override fun parseRow(columns: Array<Any?>): R = parser(columns[0] as T1, columns[1] as T2, columns[2] as T3)
}
