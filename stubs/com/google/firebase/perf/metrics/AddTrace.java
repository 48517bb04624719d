// Stand-in for Firebase Performance's com.google.firebase.perf.metrics.AddTrace annotation (not
// usable here). Without the Performance Gradle plugin nothing reads it, as in a plain build.
package com.google.firebase.perf.metrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AddTrace {

    String name();

    boolean enabled() default true;
}
