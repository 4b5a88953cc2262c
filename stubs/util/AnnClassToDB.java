// Stand-in for the util library (not available): marks the fields that ClassToDB saves.
package util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnnClassToDB {

    // "1" = campo salvato
    String save();

    // 0 int, 1 long, 2 String, 5 boolean
    int type();

    // campo nascosto nei form di modifica
    boolean hideInFormEdit() default false;

    // valore della colonna aggiunta a una tabella che ha gia' il record
    String defaultValue() default "";
}
