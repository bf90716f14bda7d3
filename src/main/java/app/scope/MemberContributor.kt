/*
 * Declares four lookups a caller can make for a class descriptor: supertypes, constructors, nested
 * class names, and functions with a given name. Each lookup returns a collection. EMPTY answers
 * every lookup with an empty list, whatever its arguments. A caller can use it where no members
 * are to be added.
 */
package app.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.g0_2
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.u_2

/**
 * クラスに追加されるメンバーを提供します。
 */
interface MemberContributor {

    /**
     * [classDescriptor] のスーパータイプを返します。
     */
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<u_2>

    /**
     * [classDescriptor] のコンストラクタを返します。
     */
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2>

    /**
     * [classDescriptor] のネストクラス名を返します。
     */
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * [classDescriptor] が持つ [name] の関数を返します。
     */
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<g0_2>

    /**
     * メンバーを提供しないダミー実装です。
     */
    object EMPTY : MemberContributor {
        // Ignores its argument and never returns null, so callers can iterate the result without a
        // null check.
        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<u_2> {
            return emptyList()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2> {
            return emptyList()
        }

        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        // Ignores both name and classDescriptor, so no function name ever yields a result.
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<g0_2> {
            return emptyList()
        }
    }
}
