package attrs;

/**
 * Abstract holder of one constant id array; never instantiated directly.
 */
public abstract class AttrIds {

    // Attribute resource ids of a styleable.
    public static final int[] attrIds = {
        16842948, 16842987, 16842993, 2130969373, 2130969374, 2130969375, 2130969376,
        2130969377, 2130969633, 2130970072, 2130970158, 2130970176};
}
