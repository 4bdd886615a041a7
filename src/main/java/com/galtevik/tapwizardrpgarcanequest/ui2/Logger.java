/*
 * Prints to standard output: each method writes its argument on its own line, and logHello prints
 * a fixed greeting.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

/*
 * A class to simplify logging
 */
public class Logger {

    public static void logObject(Object message) {
        System.out.println(message);
    }

    public static void logNumber(Number num) {
        System.out.println(String.valueOf(num));
    }

    public static void logText(String text) {
        System.out.println(text);
    }

    public static void logHello() {
        System.out.println("Hi!");
    }
}
