// Stand-in for the xUtils 2 DbUtils annotation @Foreign, which no registry serves; read at run time by
// the app's own DbHelper.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field holds another stored object: {@code column} is this table's column with the key and
 * {@code foreign} the referenced table's key column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Foreign {
    String column();

    String foreign();
}
