// Stand-in for ActiveAndroid's @Column (com.activeandroid.annotation.Column): maps a Model field to a
// table column; unique adds a UNIQUE constraint to the column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Required here; ActiveAndroid's name() defaults to empty, which means the field's own name is
     * used.
     */
    String name();

    boolean unique() default false;
}
