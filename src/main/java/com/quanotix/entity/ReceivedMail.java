/*
 * A received message carried between activities as a Parcelable. The Parcel constructor reads
 * fields in the same order writeToParcel writes them, and CREATOR uses that constructor to rebuild
 * a message.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ReceivedMail implements Parcelable {
	private int id;
	private String title;
	private String content;
	private Date time;
	private String sender_name;

	public ReceivedMail() {
	}

	protected ReceivedMail(Parcel in) {
		id = in.readInt();
		title = in.readString();
		content = in.readString();
		// A long cannot carry null, so both sides use -1 to mean no time. A Date whose getTime()
		// is exactly -1 therefore also comes back as null.
		long t = in.readLong();
		time = t == -1 ? null : new Date(t);
		sender_name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(content);
		// Must stay in step with the read at the same position in the Parcel constructor.
		dest.writeLong(time == null ? -1 : time.getTime());
		dest.writeString(sender_name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ReceivedMail> CREATOR = new Creator<ReceivedMail>() {
		@Override
		public ReceivedMail createFromParcel(Parcel in) {
			return new ReceivedMail(in);
		}

		@Override
		public ReceivedMail[] newArray(int size) {
			return new ReceivedMail[size];
		}
	};

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public Date getTime() { return time; }
	public void setTime(Date time) { this.time = time; }
	public String getSender_name() { return sender_name; }
	public void setSender_name(String sender_name) { this.sender_name = sender_name; }
}
