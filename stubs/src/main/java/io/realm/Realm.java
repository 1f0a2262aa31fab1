// Stand-in for Realm: its native libraries and bytecode transformer don't run on a JVM; a small in-memory store per realm name.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Unlike Realm, which keeps its data in files and binds each instance to the thread that opened
 * it, these stores live only in process memory, have no thread check, and are chosen by the
 * configuration's name alone.
 */
public class Realm implements Closeable {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(STORES.computeIfAbsent(defaultConfiguration.getName(), name -> new Store()));
    }

    // Writes apply at once; transactions only mark where the app groups them.
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * A transaction that throws leaves its earlier writes in place, where Realm would cancel the
     * transaction and roll them back before rethrowing.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        transaction.execute(this);
    }

    /**
     * No write transaction is needed here, though Realm throws outside one; an unstored object of
     * a class without a primary key gets a new stored copy each call, where Realm throws
     * IllegalArgumentException.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkOpen();
        synchronized (store) {
            return store.upsert(object);
        }
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        checkOpen();
        List<E> managed = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                managed.add(store.upsert(object));
            }
        }
        return managed;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    public void deleteAll() {
        checkOpen();
        synchronized (store) {
            for (List<RealmObject> table : store.tables.values()) {
                for (RealmObject object : table) {
                    object.realmStore = null;
                }
            }
            store.tables.clear();
        }
    }

    /** Ends this instance; the stored objects stay for the other instances of the realm. */
    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The objects of one realm, by class, held by reference so changes to them persist. */
    static final class Store {

        /**
         * Objects here are the stored ones themselves, so setting their fields changes the store
         * at once; Realm would throw for such a change outside a write transaction.
         */
        final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();

        synchronized List<Object> snapshot(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }

        synchronized void delete(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null && table.removeIf(stored -> stored == object)) {
                object.realmStore = null;
            }
        }

        /**
         * Stores object (or the stored object with its primary key, updated from it) and does the
         * same for the objects it holds in fields and lists. Returns the stored object.
         */
        @SuppressWarnings("unchecked")
        synchronized <E> E upsert(E object) {
            if (!(object instanceof RealmObject)) {
                throw new IllegalArgumentException("Only RealmObject subclasses can be stored: " + object);
            }
            RealmObject source = (RealmObject) object;
            Class<?> clazz = source.getClass();
            List<RealmObject> table = tables.computeIfAbsent(clazz, c -> new ArrayList<>());
            RealmObject target = source.realmStore == this ? source : null;
            if (target == null) {
                Field key = primaryKey(clazz);
                if (key != null) {
                    Object keyValue = read(key, source);
                    for (RealmObject stored : table) {
                        if (Objects.equals(read(key, stored), keyValue)) {
                            target = stored;
                            break;
                        }
                    }
                }
                if (target == null) {
                    target = newInstance(clazz);
                    target.realmStore = this;
                    table.add(target);
                }
            }
            for (Field field : fields(clazz)) {
                Object value = read(field, source);
                if (value instanceof RealmObject) {
                    value = upsert(value);
                } else if (value instanceof RealmList) {
                    RealmList<Object> list = (RealmList<Object>) value;
                    if (target == source) {
                        for (int i = 0; i < list.size(); i++) {
                            list.set(i, managed(list.get(i)));
                        }
                    } else {
                        RealmList<Object> copy = new RealmList<>();
                        for (Object element : list) {
                            copy.add(managed(element));
                        }
                        value = copy;
                    }
                }
                write(field, target, value);
            }
            return (E) target;
        }

        private Object managed(Object element) {
            return element instanceof RealmObject ? upsert(element) : element;
        }

        private static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        private static RealmObject newInstance(Class<?> clazz) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
            }
        }
    }

    /** The persisted fields of a model: instance fields declared below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        // Every instance field is copied, including ones marked @Ignore, which Realm leaves out of
        // the schema.
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
