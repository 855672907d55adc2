/*
 * Packs a CustomAvatar into a compact byte array and parses such an array back, with encodeAvatar
 * and decodeAvatar mirroring each other's layout. Both use a four-byte header followed by one
 * record per element. The header holds a byte with a three-bit version in bits 5-7 and the element
 * count in bits 0-4, then a two-byte big-endian payload length, then the avatar id. Each record is
 * a flag/id byte and an item-id byte, followed by three color bytes if bit 5 is set and one
 * pattern byte if bit 6 is set. The encoder sizes its buffer from the avatar's stored counts,
 * while the decoder rebuilds those counts by tallying the flags it reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class AvatarCodec
{
    /**
     * Encodes the avatar into its byte form
     */
    static byte[] encodeAvatar(CustomAvatar avatar)
    {
        byte[] avatarBytes = null;
        int numberOfCustomizables = avatar.elements.size();
        // An avatar with no elements encodes to null rather than to a header-only array.
        if (numberOfCustomizables == 0) {
            return null;
        }
        // The buffer size relies on numberOfColorSets and patternCount agreeing with the elements'
        // hasColorSet and hasPattern flags. Each element adds 2 bytes, plus 3 for a color set and
        // 1 for a pattern. Example: one element with both gives a payload of 2+3+1 = 6 and an
        // array of 6+4 = 10 bytes.
        int colorPatternVectorSize = 3*avatar.numberOfColorSets;
        int patternVectorSize = 1 * avatar.patternCount;
        int customizableTableSize = 2*numberOfCustomizables;//2only for one byte idx
        int payLoadSize = colorPatternVectorSize + patternVectorSize + customizableTableSize;
        int avatarOffsetLen = 3;

        avatarBytes = new byte[payLoadSize + avatarOffsetLen + 1 ];

        int currentOffset = avatarOffsetLen;

        // Encode the Layout header
        int headerByte = numberOfCustomizables | 0x40; //1 byte idx of length || version equal 2
        avatarBytes[currentOffset  - avatarOffsetLen] = (byte) headerByte;
        // The payload length is written big-endian across two bytes, and the decoder keeps only
        // the low three bits of the high byte, so lengths up to 2047 round-trip. For a payload of
        // 6 the bytes are 0x00, 0x06.
        avatarBytes[currentOffset - avatarOffsetLen + 1] = (byte) (payLoadSize >> 8);
        avatarBytes[currentOffset - avatarOffsetLen + 2] = (byte) payLoadSize;
        //avatar pack id
        avatarBytes[currentOffset  - avatarOffsetLen + 3] = (byte)avatar.avatarId;
        // elements start after the 4 header bytes
        currentOffset++;


        // currentOffset is now 4, the first byte after the header, and each iteration advances it
        // by exactly the bytes it writes.
        for (int elementCount = 0; elementCount < numberOfCustomizables; elementCount++)
        {
            headerByte = 0;

            // Pack the header
            CustomizableElement element = avatar.elements.get(elementCount);

            if(element.hasPattern) {

                if ( element.hasColorSet ) {
                    // Bit 6 (0x40) marks a pattern and bit 5 (0x20) a color set, matching the
                    // masks decodeAvatar tests; both together give 0x60.
                    headerByte |= 3 << 5; // 00,11,00000
                } else {
                    headerByte |= 2 << 5; // 00,10,00000
                }

            } else {
                if ( element.hasColorSet ) {
                    headerByte |= 1 << 5; // 00,01,00000
                } else {
                    headerByte |= 0;// 00,00,00000
                }
            }

            // flag bits and 5 bits of customizableId
            headerByte = headerByte | element.customizableId;
            // customizableId is ORed in unmasked, so it must fit in bits 0-4 (0-31) or it
            // overwrites the flag bits.
            avatarBytes[currentOffset ] = (byte) headerByte;
            currentOffset++;

            // Pack the Customizable ItemId
            headerByte = 0;
            headerByte = headerByte | element.customizableItemId;

            // Only the low 8 bits of the item id are stored, and version-2 decoding reads them
            // back as 0-255.
            avatarBytes[currentOffset] = (byte) headerByte;
            currentOffset++;

           // Color channels are decimal strings, and Integer.parseInt throws NumberFormatException
           // for non-numeric text. The byte cast keeps the low 8 bits, so "255" is stored as 0xFF
           // and decodes back as "255".
           if ( element.hasColorSet ) {
                // Pack the customizableElement colorSet
                avatarBytes[currentOffset] = (byte) Integer.parseInt((element.red));
                currentOffset=currentOffset+1;
                avatarBytes[currentOffset] = (byte) Integer.parseInt((element.green));
                currentOffset=currentOffset+1;
                avatarBytes[currentOffset] = (byte) Integer.parseInt((element.blue));
                currentOffset=currentOffset+1;
            }

            if(element.hasPattern) {
                // Pack the customizableElement Pattern
                avatarBytes[currentOffset] = (byte) ((element.pattern));
                currentOffset=currentOffset+1;
            }
        }

        return avatarBytes;
    }

    static CustomAvatar decodeAvatar(final byte[] avatarBytes ) throws AvatarCustomizeException {
        int currentOffset=0;

        // The storage check runs before any byte is examined, so it applies even to input that
        // would fail the length checks.
        ResourceManagerImpl.checkSdCardMounted();

         CustomAvatar avatarPack = new CustomAvatar();

        // A null array throws NullPointerException here. Fewer than 4 bytes cannot hold the header
        // and yield error code 5.
        if (avatarBytes.length < 4) {
            throw new AvatarCustomizeException("Payload Mismatch  " , 5);
        }

        int dataLength = avatarBytes.length - 4;

        int key = (avatarBytes[currentOffset] & 0xE0) >> 5;
        // Versions 0, 1 and 2 are accepted; any higher value in bits 5-7 fails with code 4.
        if( key != 0 && key > 2 ) {
            throw new AvatarCustomizeException("Version is not correct " , 4);
        }

        //number of elements
        int numberOfElements = avatarBytes[0] & 0x1F;
        int payloadLength = (((avatarBytes[1] & 0x07) << 8) | (avatarBytes[2] & 0xFF) );

        // The length field must equal exactly the bytes after the 4-byte header, so an array with
        // extra trailing bytes or one cut short is rejected with code 5.
        if( payloadLength != dataLength ) {
            throw new AvatarCustomizeException("Payload Mismatch  " , 5);
        }
        //avatar pack id
        avatarPack.avatarId = avatarBytes[3] & 0xFF;
        currentOffset=currentOffset + 4;

        int colorSets = 0;
        int patternCount = 0;
         List<CustomizableElement> customizableElements = new ArrayList<CustomizableElement>();
        // Loop through all customizable Elements
        for (int category = 0; category < numberOfElements; category++)
        {
            // Unpack the header
            if (currentOffset >= avatarBytes.length) {
                throw new AvatarCustomizeException("Payload Mismatch  " , 5);
            }
            int hasColorSet = (avatarBytes[ currentOffset] & 0x20) >> 5;
            int hasPattern = (avatarBytes[ currentOffset] & 0x40) >> 6;

            // The record size comes from the flags before anything else is read, e.g. 2+3+1 = 6
            // bytes with both flags set. The check below therefore stops a truncated record from
            // reading past the array. Bytes left over after the last record are not examined.
            int elementLength = 2 + 3 * hasColorSet + hasPattern;
            if (currentOffset + elementLength > avatarBytes.length) {
                throw new AvatarCustomizeException("Payload Mismatch  " , 5);
            }

            currentOffset = currentOffset + 1;

            // Unpack the customizableId
            int customizableId = avatarBytes[currentOffset -1] & 0x1F;

            // Unpack the customizableItemIdx
            int customizableItemIdx = 0;
            // Version 1 keeps only five bits of the item id, while versions 0 and 2 use the whole
            // byte.
            if (key == 1) { //first ver of 5 bit
                customizableItemIdx = avatarBytes[currentOffset ] & 0x1F;
                currentOffset = currentOffset + 1;
            } else {

                customizableItemIdx = avatarBytes[currentOffset] & 0xFF;
                currentOffset = currentOffset + 1;
            }

            CustomizableElement customizableElement = new CustomizableElement();

            customizableElement.customizableId = customizableId;
            customizableElement.customizableItemId = customizableItemIdx;

            // Channels are read as unsigned 0-255 and stored as decimal strings, the form that
            // encodeAvatar parses back.
            if ( hasColorSet == 1) {
                // Unpack the colset
                customizableElement.red = String.valueOf((avatarBytes[currentOffset] & 0xFF));
                currentOffset=currentOffset+1;
                customizableElement.green = String.valueOf((avatarBytes[currentOffset] & 0xFF));
                currentOffset=currentOffset+1;
                customizableElement.blue = String.valueOf((avatarBytes[currentOffset] & 0xFF));
                currentOffset=currentOffset+1;
                customizableElement.hasColorSet = true;
                colorSets++;
            }

            if(hasPattern == 1){
                patternCount++;
                customizableElement.pattern = (avatarBytes[currentOffset] & 0xFF);
                currentOffset=currentOffset+1;
                customizableElement.hasPattern = true;
            }

            customizableElements.add(customizableElement);
        }

        // The counts are rebuilt from the flags, so the result satisfies the sizing assumption of
        // encodeAvatar.
        avatarPack.elements = customizableElements;
        avatarPack.numberOfColorSets = colorSets;
        avatarPack.patternCount = patternCount;
        return avatarPack;
    }
}
