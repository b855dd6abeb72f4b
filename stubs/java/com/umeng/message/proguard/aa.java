// Stand-in for the Umeng Push SDK's obfuscated class com.umeng.message.proguard.aa; only its nested exception e, thrown by the alias calls, is used.
package com.umeng.message.proguard;

public class aa {

    public static class e extends Exception {
        public e(String message) {
            super(message);
        }
    }
}
