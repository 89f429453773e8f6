package app.json.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation carrying a name and an encoding, "binary" by default.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Part {
    /**
     * Readable by reflection at runtime because retention is RUNTIME.
     */
    String value() default "";
    /**
     * Annotation defaults must be compile-time constants, so this fallback is fixed when the code
     * is compiled.
     */
    String encoding() default "binary";
}
