/* Stand-in for the Easemob IM SDK's EMConversation: one chat's messages, kept in memory. */
package com.easemob.chat;

public class EMConversation {
}
