package icons;

import labelicon.LabelIconMapper;

/**
 * The label icon lookup under the name the stored-label page uses: {@link LabelIconMapper}.
 */
public final class LabelIcons extends LabelIconMapper {

    private LabelIcons() {
    }
}
