/*
 * Carries a string message and an optional value of any type together; the one-argument
 * constructor leaves value null, and toString prints both fields.
 */
package com.quavidex.alicsmart.bean;

public class EventBusMessage {
    public Object value;
    public String message;

    public EventBusMessage(String message) {
        this.message = message;
    }

    public EventBusMessage(String message, Object value) {
        this.message = message;
        this.value = value;
    }

    @Override
    public String toString() {
        return "EventBusMessage{" +
                "value=" + value +
                ", message='" + message + '\'' +
                '}';
    }
}
