/*
 * Holds a decoded avatar, made up of its id, its elements and the tallies that AvatarCodec uses to
 * size the encoded buffer, and renders them as a debug string.
 */
package unnamed;

import java.util.List;

/**
 * Decoded custom avatar
 */
class CustomAvatar {

    int avatarId;
    /**
     * all customizable items present in the avatar
     */
    List<CustomizableElement> elements;
    /**
     * numberOfColorSets and patternCount must equal the number of elements with hasColorSet and
     * hasPattern set, since encodeAvatar sizes its array from them.
     */
    int numberOfColorSets;
    int patternCount;

    @Override
    public String toString() {
        StringBuilder builder  = new StringBuilder();
        builder.append(" Cus Avatar {");
        builder.append( " avatarId = " +avatarId+ " numberOfColorSet = " +numberOfColorSets );
        if ( elements != null
                && elements.size() > 0 ) {
            builder.append(" [ ");
            for ( CustomizableElement element : elements ){
                builder.append(element.toString());
            }
            builder.append(" ] ");
        }
        return builder.toString();
    }
}
