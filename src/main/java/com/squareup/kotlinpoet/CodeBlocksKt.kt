/*
 * Joins the blocks into one CodeBlock whose format holds one %L per block, joined with the given
 * separator, prefix and suffix.
 */
package com.squareup.kotlinpoet

fun Collection<CodeBlock>.joinToCode(separator: CharSequence = ", ",
    prefix: CharSequence = "", suffix: CharSequence = ""): CodeBlock {
  val blocks = toTypedArray()
  val placeholders = Array(blocks.size) { "%L" }
  return CodeBlock.of(placeholders.joinToString(separator, prefix, suffix), *blocks)
}
