/*
 * Commons Lang ToStringStyle that formats annotation instances in source-like form, such as
 * @pkg.Name(a=1, b=[x, y]). The constructor turns on full detail, array contents and the class
 * name, and sets parenthesis and bracket delimiters. getShortClassName supplies the @-prefixed
 * annotation type name, and appendDetail renders nested annotations in the same format.
 */
package app.text.util;

import java.lang.annotation.Annotation;
import java.util.Iterator;

import org.apache.commons.lang3.AnnotationUtils;
import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class AnnotationToStringStyle extends ToStringStyle {
    private static final long serialVersionUID= 1L;

    public AnnotationToStringStyle() {
        super();
        setDefaultFullDetail(true);
        setArrayContentDetail(true);
        setUseClassName(true);
        setUseShortClassName(true);
        setUseIdentityHashCode(false);
        setContentStart("(");
        setContentEnd(")");
        setFieldSeparator(", ");
        setArrayStart("[");
        setArrayEnd("]");
    }

    /*
     * (non-Javadoc)
     * @see
     * org.apache.commons.lang3.builder.ToStringStyle#getShortClassName(java.lang.Class)
     */
    @Override
    public String getShortClassName(Class<?> cls) {
        Class<?> annotationType= null;
        // Runtime annotation instances are proxies whose own class name is meaningless, so the
        // first interface assignable to Annotation names the type instead.
        for (Class<?> iface : ClassUtils.getAllInterfaces(cls)) {
            if (Annotation.class.isAssignableFrom(iface)) {
                annotationType= iface;
                break;
            }
        }
        // This is the fully qualified name despite setUseShortClassName; when no annotation
        // interface is found, the result is just "@".
        return new StringBuilder((annotationType == null) ? "" : annotationType.getName())
            .insert(0, '@').toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * org.apache.commons.lang3.builder.ToStringStyle#appendDetail(java.lang.StringBuffer,
     * java.lang.String, java.lang.Object)
     */
    @Override
    public void appendDetail(StringBuffer buffer, String fieldName, Object detail) {
        // Without this, a nested annotation value would be printed by its own toString rather than
        // in this format.
        if (detail instanceof Annotation) {
            detail= AnnotationUtils.toString((Annotation) detail);
        }
        super.appendDetail(buffer, fieldName, detail);
    }
}
