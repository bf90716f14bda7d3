/*
 * Finds the class descriptor for a Java class by one of three routes. A class of SOURCE origin
 * with a fqName is looked up in javaResolverCache. A nested class first resolves its outer class
 * recursively, then looks up its own name there. Any other class with a fqName is taken from its
 * parent package's fragment.
 */
package app.rentato

import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.d_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind

import structure.JavaClass

class JavaClassDescriptorResolver(
        val packageFragmentProvider: LazyJavaPackageFragmentProvider,
        private val javaResolverCache: d_2) {

    fun resolveClassDescriptor(javaClass: JavaClass): kotlin.reflect.jvm.internal.impl.descriptors.d_2? {
        val fqName = javaClass.d()
        // The cache route is taken only when the fqName is present and the origin is SOURCE.
        if (fqName != null && javaClass.B() === LightClassOriginKind.SOURCE) {
            return javaResolverCache.a(fqName)
        }

        val outerClass = javaClass.g()
        if (outerClass != null) {
            // Resolving recurses up the chain of outer classes; a null at any level makes the
            // whole result null.
            val outerClassDescriptor =
                    resolveClassDescriptor(outerClass) ?: return null
            val classifier = outerClassDescriptor.s0()
                    ?.d(javaClass.getName(), NoLookupLocation.FROM_JAVA_LOADER)
            // A classifier of another kind also gives null.
            return classifier as? kotlin.reflect.jvm.internal.impl.descriptors.d_2
        }
        else if (fqName != null) {
            // Only the first fragment for the parent package is consulted; no fragment gives null.
            val packageFragment = packageFragmentProvider.a(fqName.parent()).firstOrNull() as LazyJavaPackageFragment?
            return packageFragment?.x0(javaClass)
        }
        else {
            // With no outer class and no fqName there is nothing to look up.
            return null
        }
    }
}
