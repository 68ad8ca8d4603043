// Stand-in for androideventbus (org.simple.eventbus), which the registry does not serve.
// Written from this app's callers: marks a one-parameter method that receives events posted under its tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /** The tag an event must be posted under to reach this method. */
    String tag() default "";
}
