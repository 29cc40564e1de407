// Stand-in for RongCloud IMLib (io.rong.imlib): the content of a message.
package io.rong.imlib.model;

/**
 * The body is empty here. RongCloud's class declares encode() for every content type to implement.
 */
public abstract class MessageContent {
}
