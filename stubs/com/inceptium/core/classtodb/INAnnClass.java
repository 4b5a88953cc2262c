// Stand-in for the Inceptium library (not available): marks the fields put in the JSON of an object.
package com.inceptium.core.classtodb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface INAnnClass {

    // "1" = campo incluso nel JSON
    String json_Include();

    int type();
}
