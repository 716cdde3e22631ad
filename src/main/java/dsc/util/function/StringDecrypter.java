/*
 * Spring factory bean whose product is the value of EncryptUtil.decodeString applied to the
 * originalString property, or null before that property is set. Its main method prints
 * EncryptUtil.encodeString of its first argument, for preparing that property value.
 */
package dsc.util.function;

import org.springframework.beans.factory.FactoryBean;

public class StringDecrypter implements FactoryBean {

    private String decryptedString;

    public static void main(String[] args) {
        System.out.println( EncryptUtil.encodeString(args[0]) );
    }

    public Object getObject() {
        return decryptedString;
    }

    public Class getObjectType() {
        return String.class;
    }

    public boolean isSingleton() {
        return true;
    }

    public void setOriginalString(String originalString) {
        decryptedString = EncryptUtil.decodeString(originalString);
    }

}
