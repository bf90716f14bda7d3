/*
 * Defines a yes-or-no test over a class descriptor and a g0_2 value, with two ready
 * implementations. ACCEPT_ALL returns true for every pair. EXCLUDE_ANNOTATED accepts only when
 * annotations.c0 with AnnotationNames.platformDependent is false. Neither implementation reads the
 * class descriptor.
 */
package app.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.g0_2

/**
 * 関数のフィルタです。
 */
interface FunctionFilter {

    /**
     * 受け入れる場合にtrueを返します。
     *
     * @param classDescriptor クラスの記述子
     * @param functionDescriptor 関数の記述子
     */
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: g0_2): Boolean

    /**
     * すべて受け入れます。
     */
    object ACCEPT_ALL : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: g0_2): Boolean {
            return true
        }
    }

    /**
     * [AnnotationNames.platformDependent] が付与されているものを除外します。
     */
    object EXCLUDE_ANNOTATED : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: g0_2): Boolean {
            return !functionDescriptor.annotations.c0(AnnotationNames.platformDependent)
        }
    }


}
