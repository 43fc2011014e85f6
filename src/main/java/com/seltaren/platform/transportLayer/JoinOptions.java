/*
 * Builds the option block sent to the server at join time and writes it into a DataBuffer.
 * serialize writes a version byte, then a session section and a transport section, each a tag byte
 * plus a length-delimited body. Each level rewinds over its own output when it writes nothing, so
 * default-only sections disappear. One FieldLengthWriter is shared by all levels, so its start and
 * finish calls must stay nested as shown.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.FieldLengthWriter;

import java.util.Vector;

/**
* Encapsulates all the possible options that can be passed to the
* server at join time.  Set the relevant fields or add options to
* define the option set that is required.
*/
public class JoinOptions
{

   // platform use
   public static final int eSession = 0;
   /**
    * Several tags share values, for example eSession, eNative and eAuto are all 0, because each is
    * written in a different position: section tag, platform byte or sub-option tag.
    */
   public static final int eTransport = 1;
   public static final int eNative = 0;
   public static final int eJava   = 2;
   public static final int eFlash  = 1;
   public static final int eAuto   = 0;

   // option ids
   public static final int eTimeouts   = 1;
   public static final int eRetransmit = 0;

   public static final int OPTIONS_VERSION = 1;

   public int platformUse = eNative;
   /**
    * Insertion order here is the order in which auto-subscribe entries are serialized.
    */
   private Vector _autoOptions = new Vector();
   public ParticipantTimeoutsOptions timeoutOption = null;
   public RetransmitOption retransmitOption = null;
   private FieldLengthWriter _lengthWriter =
      new FieldLengthWriter(true, false);

   public void addAutoSubscribeOption(AutoSubscribeOptions autoOption)
   {
      // Only policy 5 is appended directly, and repeated calls append duplicates; any other policy
      // is just logged.
      if(autoOption.policy == 5)
         _autoOptions.addElement(autoOption);
      else
      {
         Log.error("JoinOptions: use getAutoSubscribeOption(" + 
            autoOption.policy + ").addChannel()");
      }
   }

   public AutoSubscribeOptions getAutoSubscribeOption(int policy)
   {
      int i;
      // Returns the first entry with a matching policy; otherwise it creates and stores one, so a
      // later call with that policy returns the same object.
      for(i = 0; i < _autoOptions.size(); i++)
      {
         AutoSubscribeOptions option =
            (AutoSubscribeOptions) _autoOptions.elementAt(i);
         if(option.policy == policy) return option;
      }

      AutoSubscribeOptions option = new AutoSubscribeOptions(policy);
      _autoOptions.addElement(option);
      return option;
   }

   public void serialize(DataBuffer buf) throws Exception
   {
      int posn = buf.getPosition();
      _lengthWriter.start(buf);
      boolean wroteVal = _serializeJoinOptions(buf);
      _lengthWriter.finish();

      // Example: with platformUse at eNative and no other options, every section rewinds, and posn
      // ends up holding just a zero short.
      if(!wroteVal)
      {
         buf.setPosition(posn);
         buf.writeShort(0);
      }
   }

   private boolean _serializeJoinOptions(DataBuffer buf)
   throws Exception
   {
      boolean wroteSubStuff = true;

      int posn = buf.getPosition();

      buf.writeByte(OPTIONS_VERSION);

      boolean wroteSession = _serializeSessionOptions(buf);
      boolean wroteTransport = _serializeTransportOptions(buf);

      // Neither section wrote anything, so the version byte is dropped too.
      if(!wroteSession && !wroteTransport)
      {
         buf.setPosition(posn);
         wroteSubStuff = false;
      }

      return wroteSubStuff;
   }

   private boolean _serializeSessionOptions(DataBuffer buf)
   throws Exception
   {
      int posn = buf.getPosition();

      buf.writeByte(eSession);

      _lengthWriter.start(buf);

      boolean wroteVal = _serializeSessionSubOptions(buf);

      _lengthWriter.finish();

      if(!wroteVal)
      {
         buf.setPosition(posn);
      }

      return wroteVal;
   }

   /*
    * optional fields:
    *  platformUse
    *  auto subscribe
    *  timeouts
    */
   private boolean _serializeSessionSubOptions(DataBuffer buf)
      throws Exception
   {
      // platform use
      buf.writeByte(2);
      buf.writeByte(platformUse);

      boolean autoWroteVal = _serializeAutoSubscribeOptions(buf);
      boolean valueWasWritten = _serializeTimeoutOptions(buf);

      // The platform-use bytes are always written but only count when platformUse is not eNative;
      // otherwise, with no other sub-option, the caller rewinds over them.
      return autoWroteVal || valueWasWritten || platformUse != eNative;
   }

   private boolean _serializeAutoSubscribeOptions(DataBuffer buf)
      throws Exception
   {
      boolean wroteVal = true;
      int nOptions = _autoOptions.size();

      if(nOptions == 0)
      {
         wroteVal = false;
      }
      else
      {
         for(int i = 0; i < nOptions; i++)
         {
            buf.writeByte(eAuto);
            AutoSubscribeOptions option =
               (AutoSubscribeOptions) _autoOptions.elementAt(i);
            // Each entry is an eAuto tag followed by its own length-delimited body.
            _lengthWriter.start(buf);
            option.serialize(buf);
            _lengthWriter.finish();
         }
      }

      return wroteVal;
   }

   private boolean _serializeTimeoutOptions(DataBuffer buf)
      throws Exception
   {
      boolean wroteVal = true;
      if(timeoutOption == null)
      {
         wroteVal = false;
      }
      else
      {
         buf.writeByte(eTimeouts);
         _lengthWriter.start(buf);
         timeoutOption.serialize(buf);
         _lengthWriter.finish();
      }

      return wroteVal;
   }

   private boolean _serializeTransportOptions(DataBuffer buf)
      throws Exception
   {
      boolean wroteVal = false;
      // The transport section appears only with a retransmit option; its outer length covers the
      // eNative signature and option, and its inner length covers the option alone.
      if(retransmitOption != null)
      {
         // options
         buf.writeByte(eTransport);
         _lengthWriter.start(buf);

         // transport signature
         buf.writeByte(eNative);
         _lengthWriter.start(buf);

         retransmitOption.serialize(buf);
         _lengthWriter.finish();
         _lengthWriter.finish();
         wroteVal = true;
      }

      return wroteVal;
   }
}
