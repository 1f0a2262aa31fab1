// Stand-in for Realm's RealmQuery: Realm's native libraries don't run on a JVM; filters and sorts the in-memory store's objects by field.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> Objects.equals(Realm.read(field, object), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> !Objects.equals(Realm.read(field, object), value));
        return this;
    }

    /** Conditions are joined by AND already. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        Field field = Realm.field(clazz, fieldName);
        List<String> accepted = Arrays.asList(values);
        conditions.add(object -> accepted.contains(Realm.read(field, object)));
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (int i = 0; i < fieldNames.length; i++) {
            Field field = Realm.field(clazz, fieldNames[i]);
            Comparator<Object> byField = (a, b) -> compare(Realm.read(field, a), Realm.read(field, b));
            if (sortOrders[i] == Sort.DESCENDING) {
                byField = byField.reversed();
            }
            order = order == null ? byField : order.thenComparing(byField);
        }
        return this;
    }

    public E findFirst() {
        List<E> results = run();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * The list is copied from the store when this is called and does not change when the store
     * changes later, unlike Realm, whose RealmResults are live and update themselves.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, run());
    }

    @SuppressWarnings("unchecked")
    private List<E> run() {
        List<Object> matches = new ArrayList<>();
        for (Object object : store.snapshot(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                matches.add(object);
            }
        }
        if (order != null) {
            matches.sort(order);
        }
        return (List<E>) matches;
    }

    /** Nulls first, numbers by value, strings and other comparables by their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }
}
