/*
 * Stores annotated beans in one SQLite database through reflection. db(type) opens kuangwantv.db
 * on first use and creates a class's table once per process from columns(type), the annotated
 * instance fields of the class and its superclasses. saveOrUpdate writes a row with
 * replace-on-conflict; it first saves any @Foreign object and stores that object's id. query
 * builds beans back from rows and loads @Foreign fields through findById. Values that are neither
 * numbers nor strings are stored as Gson JSON.
 */
package com.ralreno.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地数据库：实体按 xUtils 注解存表。表名取 @Table，没有时取类名（'.' 换成 '_'）；列名取
 * @Id、@Column、@Foreign 的 column，@Foreign 列存所指实体的主键，保存时一并保存该实体。
 */
public class DbHelper {
    private static final String TAG = "KW_DbHelper";
    private static final Gson gson = new Gson();
    /**
     * Classes whose CREATE TABLE has already run in this process; it is only touched inside the
     * synchronized db method.
     */
    static final Set<Class<?>> createdTables = new HashSet<>();
    static SQLiteDatabase db;

    public static void saveVideoDetailInfo(VideoDetailInfo info) {
        saveOrUpdate(info);
    }

    public static void saveUser(User user) {
        saveOrUpdate(user);
    }

    /**
     * Copies the stored collect state, and the stored follow state of the uploader, into the
     * object. An object that was never stored keeps its values.
     */
    public static void refreshVideoDetailInfo(VideoDetailInfo info) {
        VideoDetailInfo stored = findById(VideoDetailInfo.class, info.getId());
        if (stored != null) {
            info.setCollect(stored.getCollect());
        }
        // The uploader's follow state is refreshed even when the video itself was never stored.
        if (info.getUser() != null) {
            User storedUser = findById(User.class, info.getUser().getUid());
            if (storedUser != null) {
                info.getUser().setFocus(storedUser.getFocus());
            }
        }
    }

    public static void refreshVideoDetailInfoList(List<VideoDetailInfo> list) {
        for (VideoDetailInfo info : list) {
            refreshVideoDetailInfo(info);
        }
    }

    /**
     * Synchronized, so the database is opened once and each table created once even when callers
     * are on several threads.
     */
    static synchronized SQLiteDatabase db(Class<?> type) {
        if (db == null) {
            db = EsApplication.getInstance().openOrCreateDatabase("kuangwantv.db", Context.MODE_PRIVATE, null);
        }
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
            for (Field field : columns(type)) {
                // int and long fields and @Foreign ids become INTEGER, all others TEXT, and the
                // @Id column becomes the PRIMARY KEY that saveOrUpdate replaces on. Example: @Id
                // int id and @Column String name give "CREATE TABLE IF NOT EXISTS t (id INTEGER,
                // PRIMARY KEY, name TEXT)" without the comma after INTEGER.
                boolean number = field.getType() == int.class || field.getType() == long.class;
                sql.append(columnName(field)).append(number || field.isAnnotationPresent(Foreign.class) ? " INTEGER" : " TEXT")
                        .append(field.isAnnotationPresent(Id.class) ? " PRIMARY KEY, " : ", ");
            }
            // Cuts the trailing ", " left by the last column before closing the list.
            db.execSQL(sql.substring(0, sql.length() - 2) + ")");
        }
        return db;
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // Example: com.ralreno.bean.User without @Table gives the table com_ralreno_bean_User.
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    /**
     * The annotated fields of the class and its superclasses, superclass first.
     */
    static List<Field> columns(Class<?> type) {
        // The recursion reaches Object, whose superclass is null, and each class appends its
        // fields on the way back, so superclass columns come first.
        List<Field> fields = type.getSuperclass() == null ? new ArrayList<Field>() : columns(type.getSuperclass());
        for (Field field : type.getDeclaredFields()) {
            // Fields without @Id, @Column or @Foreign are not stored.
            if (!Modifier.isStatic(field.getModifiers()) && columnName(field) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String columnName(Field field) {
        if (field.isAnnotationPresent(Id.class)) {
            return field.getAnnotation(Id.class).column();
        } else if (field.isAnnotationPresent(Column.class)) {
            return field.getAnnotation(Column.class).column();
        } else if (field.isAnnotationPresent(Foreign.class)) {
            return field.getAnnotation(Foreign.class).column();
        }
        return null;
    }

    static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        // Both findById and the saving of a @Foreign value need the id field.
        throw new IllegalArgumentException(type + " has no @Id");
    }

    static void saveOrUpdate(Object bean) {
        if (bean == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            for (Field field : columns(bean.getClass())) {
                Object value = field.get(bean);
                if (value == null) {
                    values.putNull(columnName(field));
                } else if (field.isAnnotationPresent(Foreign.class)) {
                    // The referenced bean is saved first; its id then fills this column as text,
                    // which SQLite's INTEGER affinity stores as a number when it reads as one.
                    saveOrUpdate(value);
                    values.put(columnName(field), String.valueOf(idField(value.getClass()).get(value)));
                } else if (value instanceof Number) {
                    // Every Number goes in as a long through longValue().
                    values.put(columnName(field), ((Number) value).longValue());
                } else {
                    // Strings go in as they are; any other object, such as a List, goes in as Gson
                    // JSON, which query reads back with the field's generic type.
                    values.put(columnName(field), value instanceof String ? (String) value : gson.toJson(value));
                }
            }
            // CONFLICT_REPLACE turns a save of an existing id into an update: the old row is
            // deleted and the new one inserted.
            db(bean.getClass()).insertWithOnConflict(tableName(bean.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "保存失败", e);
        }
    }

    static <T> T findById(Class<T> type, Object id) {
        // The id is bound as text, and SQLite converts it for the comparison with an INTEGER
        // column.
        List<T> found = query(type, columnName(idField(type)) + " = ?", new String[]{String.valueOf(id)}, null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T> List<T> query(Class<T> type, String where, String[] args, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        // A null column list selects every column; where, orderBy and limit go to SQLite as given.
        Cursor cursor = db(type).query(tableName(type), null, where, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                // Each bean class needs a no-argument constructor that newInstance can reach.
                T bean = type.newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(columnName(field));
                    // A missing or NULL column leaves the field at its constructor value.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    if (field.isAnnotationPresent(Foreign.class)) {
                        // A @Foreign field is loaded by a further findById: one query per row and
                        // per such field.
                        field.set(bean, findById(field.getType(), cursor.getString(index)));
                    } else if (field.getType() == int.class) {
                        field.setInt(bean, cursor.getInt(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(bean, cursor.getLong(index));
                    } else if (field.getType() == String.class) {
                        field.set(bean, cursor.getString(index));
                    } else {
                        field.set(bean, gson.fromJson(cursor.getString(index), field.getGenericType()));
                    }
                }
                result.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            // On a reflection failure, the rows read so far are returned.
            Log.e(TAG, "读取失败", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The rows of the selector's class in its order, at most its limit; null when the query fails.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> findAll(Selector selector) {
        try {
            // Example: order column "time" with desc gives "time DESC"; a negative limit means no
            // limit.
            String order = selector.getOrderColumn() == null ? null : selector.getOrderColumn() + (selector.isDesc() ? " DESC" : " ASC");
            // Only the order and limit come from the selector; no where clause is applied.
            return query((Class<T>) selector.getTableClass(), null, null, order, selector.getLimit() < 0 ? null : String.valueOf(selector.getLimit()));
        } catch (RuntimeException e) {
            Log.e(TAG, "查询失败", e);
            return null;
        }
    }

    public static void deleteAll(Class<?> type) {
        // Removes every row but keeps the table.
        db(type).delete(tableName(type), null, null);
    }

    public static void saveAll(List<?> beans) {
        for (Object bean : beans) {
            saveOrUpdate(bean);
        }
    }
}
