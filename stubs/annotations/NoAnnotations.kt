// Stand-in for kotlin-reflect's empty annotation set (Annotations.EMPTY, which the build can't reach
// through the shrunk library's companion): a set of annotations that holds none.
package annotations

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.name.FqName

object NoAnnotations : Annotations {
    @JvmField
    val EMPTY: Annotations = this

    override fun isEmpty(): Boolean = true

    override fun iterator(): MutableIterator<AnnotationDescriptor> = ArrayList<AnnotationDescriptor>().iterator()

    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? = null

    override fun hasAnnotation(fqName: FqName): Boolean = false
}
