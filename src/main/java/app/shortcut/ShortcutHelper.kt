/*
 * Publishes and withdraws dynamic launcher shortcuts through ShortcutManager, which exists from
 * API 25. A ShortcutType supplies the id, label, icon and target URI, and that id links an added
 * shortcut to its later removal.
 */
package app.shortcut

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import com.sysazo.shortcut.ShortcutType

@RequiresApi(Build.VERSION_CODES.N_MR1)
class ShortcutHelper(private val context: Context) {

    private val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager

    fun addShortcut(type: ShortcutType) {
        val intent = Intent(Intent.ACTION_VIEW, type.action.getUri())

        val shortcut = ShortcutInfo.Builder(context, type.id)
            .setShortLabel(context.getString(type.title))
            .setIcon(Icon.createWithResource(context, type.icon))
            .setIntent(intent)
            .build()

        // Adding an id that is already published updates that shortcut rather than creating a
        // second one.
        shortcutManager.addDynamicShortcuts(listOf(shortcut))
    }

    fun removeShortcut(type: ShortcutType) {
        shortcutManager.removeDynamicShortcuts(listOf(type.id))
    }
}
