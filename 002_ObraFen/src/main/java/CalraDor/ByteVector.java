package CalraDor;

import java.util.List;
import java.util.Vector;

/**
 * The Class ByteVector holds a list of Byte objects and converts it to
 * a String or a byte array.
 */
public class ByteVector extends Vector {

	
    /**
	 * Instantiates a new empty byte list.
	 */
	public ByteVector() {
    }

    /**
	 * Instantiates a new byte list.
	 * @param list the list of byte objects
	 */
	public ByteVector(List list) {
        super(list);
    }
    
    /**
	 * To string.
	 * @return a string containing the value of every byte in the list.
	 */
	public String toString() {
        // Every element must be a Byte, or the cast throws ClassCastException. Bytes are decoded
        // with the platform default charset.
        int len = this.size();
        byte [] bytes = new byte[len];
        Object objects[] = this.toArray();
        String result = "";
        for (int i=0;i<len;i++) {
            Byte thisByte = (Byte)objects[i];
            bytes[i] = thisByte.byteValue();
        }

        result = new String(bytes);
        return result;
    }

    /**
	 * To bytes.
	 * @return a byte array of the byte objects.
	 */
	public byte[] toBytes() {
        int len = this.size();
        byte [] bytes = new byte[len];
        Object objects[] = this.toArray();
        for (int i=0;i<len;i++) {
            Byte thisByte = (Byte)objects[i];
            bytes[i] = thisByte.byteValue();
        }

        return bytes;
    }

    /**
	 * Replaces the first occurrence of the target with the text.
	 * @param target the string of bytes to find in the list
	 * @param text the string to replace the target
	 */
    public void replace(String target, String text) {

        // Lengths are counted in chars but matching uses encoded bytes, so this only lines up when
        // each char encodes to one byte. An empty target throws ArrayIndexOutOfBoundsException.
        int textLen = text.length();
        int targetLen = target.length();
        byte targetBytes[] = target.getBytes();
        byte textBytes[] = text.getBytes();

        // Last start index that still leaves room for the whole target; for 10 bytes and a 3-byte
        // target, starts 0 to 7 are tried.
        int len = this.size()-targetLen;
        len++;

        boolean found = false;
        int at;
        for (at=0;!found && at < len;at++) {
            Byte thisByte = (Byte)this.get(at);
            if (thisByte.byteValue() == targetBytes[0]) {
                boolean match = true;
                for (int i=1;i<targetLen;i++) {
                    Byte listByte = (Byte)this.get(at+i);
                    if (listByte.byteValue() != targetBytes[i]) {
                        match = false;
                        break;
                    }
                }

                if (match == true) {
                    found = true;
                }
            }
        }

        if (found == true) {
            // the loop has already stepped one past the match
            at--;
            // Removes the old bytes and then inserts the new ones one by one at the same position,
            // so the replacement may be longer or shorter than the target.
            removeRange(at, at+targetLen);
            for (int i=at;i<at+textLen;i++) {
                add(i,new Byte(textBytes[i-at]));
            }
        }
    }


    /**
	 * Gets the element.
	 * @param name the name of the element to find
	 * @return a 'byte' array of the element data
	 */
    public byte[] getElement(String name) {
        byte result[] = null;
        String startTag = "<" + name + ">";
        // Both tags are searched with find, so the same tail-window limit applies. Returns null
        // when the start tag is absent or the end tag does not follow it.
        int start = find(startTag);
        if (start > -1) {
            String endTag = "</" + name + ">";
            int end = find(endTag);
            int nameLen = name.length();
            // Moves past "<", the name and ">"; for name "Id" start moves 4 bytes.
            start += (nameLen + 2);

            if (end > start) {
                int len = end - start;
                result = new byte[len];

                for (int i = start; i < end; i++) {
                    Byte listByte = (Byte) this.get(i);
                    result[i - start] = listByte.byteValue();
                }
            }
        }
        return result;
    }
    
    /**
	 * Finds a string in the list. In lists longer than 300 bytes only the last 200 positions are searched.
	 * @param target the string to find in the byte list
	 * @return the position of the first byte of the match, or -1 if not found
	 */
    public int find(String target) {

        int targetLen = target.length();
        byte targetBytes[] = target.getBytes();

        int len = this.size()-targetLen;
        len++;
        boolean found = false;
        int at = 0;
        // For a 1000-byte list and a 5-byte target, len is 996 and only starts 796 to 995 are
        // checked, so earlier matches are missed.
        if (len > 300) {
            at = len - 200;
        }

        for (;!found && at < len;at++) {
            Byte thisByte = (Byte)this.get(at);
            if (thisByte.byteValue() == targetBytes[0]) {
                boolean match = true;
                for (int i=1;i<targetLen;i++) {
                    Byte listByte = (Byte)this.get(at+i);
                    if (listByte.byteValue() != targetBytes[i]) {
                        match = false;
                        break;
                    }
                }

                if (match == true) {
                    found = true;
                }
            }
        }

        int result = -1;
        if (found == true) {
            // The loop increments at once more after a match, so one is taken back.
            result = at-1;
        }
        return result;
    }

    /**
	 * Append string.
	 * @param text the string to add to the end of the list
	 */
    public void appendString(String text) {
        // Iterates over the char count, not the byte count, so multi-byte characters are partly
        // dropped and a byte array shorter than the string throws.
        int len = text.length();
        byte[] bytes = text.getBytes();
        for (int i = 0; i < len; i++) {
            this.add(new Byte(bytes[i]));
            // Logs and asks for garbage collection at i = 0 and every 100000 bytes after that.
            if ((i % 100000) == 0) {
                System.out.println("completed " + i);
                Runtime.getRuntime().gc();
            }
        }
    }

    /**
	 * Append bytes.
	 * @param bytes the the byte array to add to the end of the list
	 */
    public void appendBytes(byte[] bytes) {
        int len = bytes.length;

        for (int i = 0; i < len; i++) {
            this.add(Byte.valueOf(bytes[i]));
        }
    }

    /**
	 * Append bytes.
	 * @param bytes the the byte array to add to the end of the list
	 * @param count the length of bytes to add to the list
	 */
    public void appendBytes(byte[] bytes,int count) {
        int len = bytes.length;
        // A count larger than the array is capped at its length; a negative count adds nothing.
        if (len > count) {
        	len = count;
        }
        for (int i = 0; i < len; i++) {
            this.add(Byte.valueOf(bytes[i]));
        }
    }

    /**
	 * Append bytes.
	 * @param bytes the the byte array to add to the end of the list
	 * @param start the starting position of the array to add to the list
	 * @param count the length from the array to add
	 */
    public void appendBytes(byte[] bytes,int start,int count) {
    	if (bytes == null) {
    		return;
    	}
        
    	// The end is capped at the array length; a negative start throws. A null array adds
    	// nothing.
    	int len = start+count;
        if (len > bytes.length) {
        	len = bytes.length;
        }
        for (int i = start; i < len; i++) {
            this.add(Byte.valueOf(bytes[i]));
        }
    }



}
