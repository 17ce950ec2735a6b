package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 呼叫的实体类
 */
public class RoomCall implements Serializable {
	
	/**
	 * Fixed version keeps data serialized earlier readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are kept as strings; convert them before any numeric or time comparison.
	 */
	private String MessageID;//呼叫任务ID
	/**
	 * Room ID is a string here, unlike the int roomID in Room, so convert it before matching.
	 */
	private String MessageRoomID;//房间ID
	private String MessageRoomName;//房间名
	/**
	 * Call time is plain text, and no format is enforced here.
	 */
	private String MessageDateTime;//呼叫时间
	private String MessageInfo;//呼叫内容

	/**
	 * Gets message id.
	 *
	 * @return the message id
	 */
	public String getMessageID() {
		return MessageID;
	}

	/**
	 * Sets message id.
	 *
	 * @param messageID the message id
	 */
	public void setMessageID(String messageID) {
		MessageID = messageID;
	}

	/**
	 * Gets message room id.
	 *
	 * @return the message room id
	 */
	public String getMessageRoomID() {
		return MessageRoomID;
	}

	/**
	 * Sets message room id.
	 *
	 * @param messageRoomID the message room id
	 */
	public void setMessageRoomID(String messageRoomID) {
		MessageRoomID = messageRoomID;
	}

	/**
	 * Gets message room name.
	 *
	 * @return the message room name
	 */
	public String getMessageRoomName() {
		return MessageRoomName;
	}

	/**
	 * Sets message room name.
	 *
	 * @param messageRoomName the message room name
	 */
	public void setMessageRoomName(String messageRoomName) {
		MessageRoomName = messageRoomName;
	}

	/**
	 * Gets message date time.
	 *
	 * @return the message date time
	 */
	public String getMessageDateTime() {
		return MessageDateTime;
	}

	/**
	 * Sets message date time.
	 *
	 * @param messageDateTime the message date time
	 */
	public void setMessageDateTime(String messageDateTime) {
		MessageDateTime = messageDateTime;
	}

	/**
	 * Gets message info.
	 *
	 * @return the message info
	 */
	public String getMessageInfo() {
		return MessageInfo;
	}

	/**
	 * Sets message info.
	 *
	 * @param messageInfo the message info
	 */
	public void setMessageInfo(String messageInfo) {
		MessageInfo = messageInfo;
	}

	@Override
	public String toString() {
		// The log label reads "Message", not "RoomCall", so search logs for that prefix.
		return "Message [MessageID=" + MessageID + ", MessageRoomID="
				+ MessageRoomID + ", MessageRoomName=" + MessageRoomName
				+ ", MessageDateTime=" + MessageDateTime + ", MessageInfo="
				+ MessageInfo + "]";
	}
}
