/*
 * Holds one channel's description and converts it to and from a binary element. The layout is the
 * channel UUID, then the delivery properties, then the read and write ACL sizes as shorts, then
 * the values of each non-null ACL. deserialize must read the fields in the same order serialize
 * writes them, and create() builds an empty instance and fills it through deserialize. Equality
 * checks the property type, the UUID and the ACLs, while hashCode uses only the UUID.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.routingLayer.DeliveryProperties;
import com.seltaren.platform.transportLayer.ChannelUUId;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Channel description: channel UUID, delivery properties and
 * the read and write ACLs.
 */
public class ChannelElement {
	public ChannelUUId         chuu;
	public DeliveryProperties  prop;             // the channel properties
	public IntegerSet          readACL;          // reserved
	public IntegerSet          writeACL;         // reserved

	/**
	 * Create ChannelElement from data stream.
	 * @param eltVersion The element version.
	 * @param in The stream.
	 * @return The channel description.
	 */
	public static ChannelElement create(int eltVersion, DataInput in) {
		// chuu stays null until deserialize sets it from the stream.
		ChannelElement rc = new ChannelElement(null);
		try {
			rc.deserialize(eltVersion, in);
		} catch (Exception e) {
			throw new RuntimeException("create ChannelElement: " + e);
		}
		return rc;
	}

	/**
	 * Set the channel properties.
	 */
	public ChannelElement(ChannelUUId channel, DeliveryProperties prop, IntegerSet readACL, IntegerSet writeACL) {
		chuu     = channel;
		// A null prop becomes DeliveryProperties(2), so serialize, equals and toString can always
		// use prop.
		this.prop   = (prop == null) ? new DeliveryProperties(2) : prop;
		this.readACL  = readACL;
		this.writeACL = writeACL;
	}

	public ChannelElement(ChannelUUId channel) {
		this(channel, null, null, null);
	}

	/**
     * Serialize channel number, channel property and ACLs.
	 */
	public void serialize(int eltVersion, DataOutput out) throws Exception {
		chuu.serialize(out);
		if (eltVersion > 17) {
			prop.serialize(out);
		}
		else {
			out.writeInt(prop.toMode());
		}

		// Both sizes come before both value lists, and a null ACL writes size 0 with no values.
		out.writeShort((readACL  != null) ? readACL.size() : 0);
		out.writeShort((writeACL != null) ? writeACL.size() : 0);
		if (readACL != null) {
			readACL.serializeVal(out);
		}
		if (writeACL != null) {
			writeACL.serializeVal(out);
		}
	}

	/**
     * De-serialize channel number, channel property and ACLs.
	 */
	public void deserialize(int eltVersion, DataInput in) throws Exception {
		chuu = ChannelUUId.create(in);
		// Versions 18 and above read the full properties, while 17 or lower read a single int
		// mode; this matches serialize.
		prop = (eltVersion > 17) ? new DeliveryProperties(in)
                                     : DeliveryProperties.fromMode(in.readInt());

		short readACLSize  = in.readShort();
		short writeACLSize = in.readShort();

		// A size of 0 leaves the ACL null, so an empty set that was written comes back as null.
		if (readACLSize != 0) {
			readACL = new IntegerSet();
			readACL.deserializeVal(in, readACLSize);
		}
		if (writeACLSize != 0) {
			writeACL = new IntegerSet();
			writeACL.deserializeVal(in, writeACLSize);
		}
	}

	public int hashCode() {
		return (chuu == null) ? 0 : chuu.hashCode();
	}

	public boolean equals(Object o) {
		boolean tmp = false;
		if (o instanceof ChannelElement) {
			ChannelElement eltA = this;
			ChannelElement eltB = (ChannelElement) o;
			// ACLs match only when both are null, or both are non-null and equal; properties are
			// compared by type alone.
			tmp = (eltA.prop.type == eltB.prop.type) &&
			      (eltA.chuu.equals(eltB.chuu)) &&
			      ((eltA.readACL == null) ?  true : false) == ((eltB.readACL == null) ? true : false) &&
			      ((eltA.writeACL == null) ? true : false) == ((eltB.writeACL == null) ? true : false) &&
			      ((eltA.readACL == null) || eltA.readACL.equals(eltB.readACL)) &&
			      ((eltA.writeACL == null) || eltA.writeACL.equals(eltB.writeACL));
		}
		return tmp;
	}

	public String toString() {
		return "Channel " + chuu + ": prop=" + prop.type + " rACL: " + readACL + " wACL: " + writeACL;
	}
}
