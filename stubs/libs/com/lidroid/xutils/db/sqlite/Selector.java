// Stand-in for the xUtils 2 DbUtils query Selector, which no registry serves; members as this app
// calls them, plus getters so the app's own DbHelper can build a parameterised query from it.
package com.lidroid.xutils.db.sqlite;

/** A query over one stored class: an optional sort column and direction and an optional row limit. */
public class Selector {
    private final Class<?> tableClass;
    private String orderColumn;
    private boolean desc;
    private int limit = -1;

    private Selector(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static Selector from(Class<?> tableClass) {
        return new Selector(tableClass);
    }

    /** Sorts by {@code column}, descending when {@code desc} is true. */
    public Selector orderBy(String column, boolean desc) {
        this.orderColumn = column;
        this.desc = desc;
        return this;
    }

    /** At most {@code limit} rows; a negative value means no limit. */
    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** The sort column, or null when unsorted. */
    public String getOrderColumn() {
        return orderColumn;
    }

    public boolean isDesc() {
        return desc;
    }

    /** The row limit, or -1 when there is none. */
    public int getLimit() {
        return limit;
    }
}
