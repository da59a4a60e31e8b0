/*
 * Declares an annotation with no members; without @Retention, reflection cannot see it at runtime.
 */
package unnamed;

public @interface MarkerAnnotation {}
