/*
 * Describes one customizable slot of an avatar as AvatarCodec encodes and decodes it, with
 * optional color and pattern data.
 */
package unnamed;

/**
 * Specific customizable item present in the avatar
 */
class CustomizableElement {

    /**
     * AvatarCodec stores customizableId in five bits (0-31) and customizableItemId in one byte.
     */
    int customizableId;
    int customizableItemId;

    // valid if hasColorSet is true
    boolean hasColorSet;
    /**
     * Each channel is the decimal string of a number; AvatarCodec keeps its low 8 bits when
     * encoding and decodes it as 0-255.
     */
    String red;
    String green;
    String blue;

    //valid if hasPattern is true
    boolean hasPattern;
    int pattern;

    @Override
    public String toString() {
        StringBuilder builder  = new StringBuilder();
        builder.append(" element { ");
        builder.append(" customizableId = " +customizableId+ " customizableItemId =  " +customizableItemId+ " colorSet = " +hasColorSet );
        if ( hasColorSet ) {
            builder.append(" ( ");
            builder.append( "r = " +red);
            builder.append( "g = " +green);
            builder.append( "b = " +blue);
            builder.append( " ) ");
        }
        if ( hasPattern ) {
            builder.append(" ( ");
            builder.append( "pattern = " +pattern);
            builder.append( " ) ");
        }

        builder.append(" } ");
        return builder.toString();
    }
}
