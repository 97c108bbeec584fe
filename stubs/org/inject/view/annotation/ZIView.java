// Stand-in for the org.inject.view view-injection library: the @ZIView annotation that names the
// layout of an activity or fragment class.
package org.inject.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ZIView {

    /** Layout resource of the annotated class. */
    int id();
}
