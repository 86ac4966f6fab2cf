/*
 * Builds the byte images of protocol headers sent to a server or peer. Each method fills an
 * RFTPHeadPrefix, plus a UDPCtrlMsgHead or TCPDataHead for most kinds, then copies each field to a
 * fixed offset of a new array through Parse's int, short and long converters. The first 28 bytes
 * always use one prefix layout: flag, packet index, checksum, local size, source IP, destination
 * IP, type byte, version byte and reserved short. Any control or data head follows from offset 28.
 * Addresses and file identity come from the shared SocketClient and UserIfoManager singletons, so
 * those must be set up before calling. Packet indices come from this class's GetIndex counter for
 * retry requests, from MainActivity.PacketIndex for outgoing data heads, and from the caller or
 * the constant 0 elsewhere.
 */
package com.caldetor.communication.HeadParse;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.GlobalRFTPType;
import com.caldetor.communication.HeadInfo.GlobalSendType;
import com.caldetor.communication.HeadInfo.GlobalUDPCtrlType;
import com.caldetor.communication.HeadInfo.RFTPHeadPrefix;
import com.caldetor.communication.HeadInfo.StaticUploadDropRate;
import com.caldetor.communication.HeadInfo.TCPDataHead;
import com.caldetor.communication.HeadInfo.UDPCtrlMsgHead;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.interaction.main.MainActivity;

/**
 * Holds only static builders and counters, so every caller in the process shares the same index
 * and flag.
 */
public class HeadParseToByte {
    /**
     * Copied from GlobalInfoType once when the class loads; because the field is public and not
     * final, any later assignment changes the flag written at offset 0 of every header built
     * afterwards.
     */
    public static int RFTPMessageHeadFlag = GlobalInfoType.RFTPMessageHeadFlag;
    /**
     * Sequence counter read by GetIndex for retry request prefixes; it is separate from
     * MainActivity.PacketIndex, which the send builders advance instead.
     */
    public static int index = 0;
    private static String HOST_DATA_FILE = "host.data";

    /**
     * Returns the current index and then advances it, so successive calls give 0, 1, 2 and so on.
     * When index++ runs at Integer.MAX_VALUE the value wraps to Integer.MIN_VALUE. The next call
     * sees a negative value, sets the counter back to 0 and returns 0 without advancing it, so the
     * call after that also returns 0.
     */
    public static int GetIndex() {
        System.out.println("index:" + index);
        if (index > Integer.MAX_VALUE || index < 0) {
            index = 0;
            return index;
        } else {
            return index++;
        }
    }

    /**
     * Builds an 80-byte UDP control message asking for a block to be sent again: a 28-byte prefix,
     * 20 bytes of control head, then BlockIndex at 48, the pack index at 52 and the file source at
     * 76. Bytes 56 to 75 are never written and stay zero, as new Java arrays start zeroed. The
     * PackIndex argument goes only into the payload, while the prefix takes its own number from
     * GetIndex, consuming one value of the shared counter per call.
     */
    public static byte[] GetRtyUdpPrefixAndHeadByte(int PackIndex, int BlockIndex) {
        RFTPHeadPrefix prefix = new RFTPHeadPrefix();
        {
            prefix.RFTPFlag = RFTPMessageHeadFlag;
            prefix.PackIndex = GetIndex();
            prefix.LocalCheckSum = 0;
            // LocalSize counts the bytes after the 28-byte prefix: 80 - 28 = 52.
            prefix.LocalSize = 52;
            prefix.IPSource = Parse.ipToInt(SocketClient.GetInstance().getLocalIp());
            // The destination is the IPSource of the prefix held in SocketClient.headprefix, so
            // the request goes to the address recorded there.
            prefix.IPDest = SocketClient.GetInstance().headprefix.IPSource;
            prefix.RFTPType = GlobalRFTPType.RFTPUDPCtrlMsg;
            prefix.RFTPVersion = 0;
            prefix.Reserved = 0;
        }

        UDPCtrlMsgHead udpctrlmsg = new UDPCtrlMsgHead();
        {
            udpctrlmsg.CtrlType = GlobalUDPCtrlType.UDPRetryMCPack;
            // RecvTime and BuildTime come from two separate clock reads and can differ by a
            // millisecond.
            udpctrlmsg.RecvTime = System.currentTimeMillis();
            udpctrlmsg.BuildTime = System.currentTimeMillis();
            udpctrlmsg.retryudpdatanew.BlockIndex = BlockIndex;
            udpctrlmsg.retryudpdatanew.packeidex = PackIndex;
            udpctrlmsg.retryudpdatanew.FileSource = SocketClient.GetInstance().FileSorce;
        }
        System.out.println("GetRtyUdpPrefixAndHeadByte PackIndex:" + PackIndex + "prefix.PackIndex:" + prefix.PackIndex
                + "Prefic_IPSource:" + SocketClient.GetInstance().headprefix.IPSource);
        byte[] res = new byte[80];
        // Offsets 0 to 27 written below are the common prefix layout, written the same way by
        // every builder in this class.
        System.arraycopy(Parse.intToByte(prefix.RFTPFlag), 0, res, 0, 4);
        System.arraycopy(Parse.intToByte(prefix.PackIndex), 0, res, 4, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalCheckSum), 0, res, 8, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalSize), 0, res, 12, 4);
        System.arraycopy(Parse.intToByte(prefix.IPSource), 0, res, 16, 4);
        System.arraycopy(Parse.intToByte(prefix.IPDest), 0, res, 20, 4);
        // Only the first of the four bytes from Parse.intToByte is copied, so which byte of the
        // type value lands at offset 24 depends on that method's byte order; the same holds for
        // the version byte at 25.
        System.arraycopy(Parse.intToByte(prefix.RFTPType), 0, res, 24, 1);
        System.arraycopy(Parse.intToByte(prefix.RFTPVersion), 0, res, 25, 1);
        // Reserved goes through shortToByte because it fills the two bytes 26 and 27 that complete
        // the 28-byte prefix.
        System.arraycopy(Parse.shortToByte(prefix.Reserved), 0, res, 26, 2);
        System.arraycopy(Parse.intToByte(udpctrlmsg.CtrlType), 0, res, 28, 4);
        System.arraycopy(Parse.longToByte(udpctrlmsg.RecvTime), 0, res, 32, 8);
        System.arraycopy(Parse.longToByte(udpctrlmsg.BuildTime), 0, res, 40, 8);
        System.arraycopy(Parse.intToByte(udpctrlmsg.retryudpdatanew.BlockIndex), 0, res, 48, 4);
        System.arraycopy(Parse.intToByte(udpctrlmsg.retryudpdatanew.packeidex), 0, res, 52, 4);
        // FileSource sits at the end of the 80-byte frame, offsets 76 to 79, leaving a zeroed gap
        // after the pack index.
        System.arraycopy(Parse.intToByte(udpctrlmsg.retryudpdatanew.FileSource), 0, res, 76, 4);
        return res;
    }

    /**
     * Builds an 80-byte UDP control message that reports upload loss. It uses the same prefix and
     * control head as the retry messages, followed by the block count, lost blocks and the
     * caller's Result at 48, 52 and 56. The counts are read from the static fields of
     * StaticUploadDropRate at call time, so they must be filled in before this runs. Bytes 60 to
     * 79 stay zero.
     */
    public static byte[] GetDropRateHeadByte(int PackIndex, int Result) {
        RFTPHeadPrefix prefix = new RFTPHeadPrefix();
        {
            prefix.RFTPFlag = RFTPMessageHeadFlag;
            // Unlike the retry builders, the prefix index is the caller's value and GetIndex is
            // not advanced.
            prefix.PackIndex = PackIndex;
            prefix.LocalCheckSum = 0;
            prefix.LocalSize = 52;
            prefix.IPSource = Parse.ipToInt(SocketClient.GetInstance().getLocalIp());
            // The destination is the current user's server IP, so a current user must be set in
            // UserIfoManager before calling.
            prefix.IPDest = Parse.ipToInt(UserIfoManager.GetInstance().getCurrentUser().getServerIp());
            prefix.RFTPType = GlobalRFTPType.RFTPUDPCtrlMsg;
            prefix.RFTPVersion = 0;
            prefix.Reserved = 0;
        }
        UDPCtrlMsgHead udpctrlmsg = new UDPCtrlMsgHead();
        {
            udpctrlmsg.CtrlType = GlobalUDPCtrlType.UDPUploadDropRate;
            udpctrlmsg.RecvTime = System.currentTimeMillis();
            udpctrlmsg.BuildTime = System.currentTimeMillis();
            udpctrlmsg.uploadrate.BlockCnts = StaticUploadDropRate.BlockCnts;
            udpctrlmsg.uploadrate.LostBlocks = StaticUploadDropRate.LostBlocks;
            udpctrlmsg.uploadrate.Result = Result;
        }
        System.out.println("***BlockCnts:" + StaticUploadDropRate.BlockCnts);
        System.out.println("***LostBlocks:" + StaticUploadDropRate.LostBlocks);
        System.out.println("***Result:" + StaticUploadDropRate.Result);
        // Same 80-byte size as the retry messages, so the frame length does not depend on the
        // control type.
        byte[] res = new byte[80];
        System.arraycopy(Parse.intToByte(prefix.RFTPFlag), 0, res, 0, 4);
        System.arraycopy(Parse.intToByte(prefix.PackIndex), 0, res, 4, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalCheckSum), 0, res, 8, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalSize), 0, res, 12, 4);
        System.arraycopy(Parse.intToByte(prefix.IPSource), 0, res, 16, 4);
        System.arraycopy(Parse.intToByte(prefix.IPDest), 0, res, 20, 4);
        System.arraycopy(Parse.intToByte(prefix.RFTPType), 0, res, 24, 1);
        System.arraycopy(Parse.intToByte(prefix.RFTPVersion), 0, res, 25, 1);
        System.arraycopy(Parse.shortToByte(prefix.Reserved), 0, res, 26, 2);
        System.arraycopy(Parse.intToByte(udpctrlmsg.CtrlType), 0, res, 28, 4);
        System.arraycopy(Parse.longToByte(udpctrlmsg.RecvTime), 0, res, 32, 8);
        System.arraycopy(Parse.longToByte(udpctrlmsg.BuildTime), 0, res, 40, 8);
        System.arraycopy(Parse.intToByte(udpctrlmsg.uploadrate.BlockCnts), 0, res, 48, 4);
        System.arraycopy(Parse.intToByte(udpctrlmsg.uploadrate.LostBlocks), 0, res, 52, 4);
        System.arraycopy(Parse.intToByte(udpctrlmsg.uploadrate.Result), 0, res, 56, 4);
        return res;
    }

    /**
     * Builds an 80-byte UDP control message requesting a TCP packet again. The caller's PackIndex
     * goes to offset 48 and SocketClient's FileSorce to 76, leaving 52 to 75 zero. The prefix
     * number comes from GetIndex, as in the UDP retry builder.
     */
    public static byte[] GetRtyTcpPrefixAndHeadByte(int PackIndex) {
        RFTPHeadPrefix prefix = new RFTPHeadPrefix();
        {
            prefix.RFTPFlag = RFTPMessageHeadFlag;
            prefix.PackIndex = GetIndex();
            prefix.LocalCheckSum = 0;
            prefix.LocalSize = 52;
            prefix.IPSource = Parse.ipToInt(SocketClient.GetInstance().getLocalIp());
            // When no prefix has been stored in SocketClient, the destination is written as 0.
            if (SocketClient.GetInstance().headprefix != null)
                prefix.IPDest = SocketClient.GetInstance().headprefix.IPSource;
            else
                prefix.IPDest = 0;
            prefix.RFTPType = GlobalRFTPType.RFTPUDPCtrlMsg;
            prefix.RFTPVersion = 0;
            prefix.Reserved = 0;
        }
        UDPCtrlMsgHead udpctrlmsg = new UDPCtrlMsgHead();
        {
            udpctrlmsg.CtrlType = GlobalUDPCtrlType.UDPRetryTCPIP;
            udpctrlmsg.RecvTime = System.currentTimeMillis();
            udpctrlmsg.BuildTime = System.currentTimeMillis();
            udpctrlmsg.retrytcpdata.PackIndex = PackIndex;
            udpctrlmsg.retrytcpdata.FileSource = SocketClient.GetInstance().FileSorce;
        }
        System.out.println("GetRtyTcpPrefixAndHeadByte PackIndex:" + PackIndex + "prefix.PackIndex:" + prefix.PackIndex
                + "Prefic_IPSource:" + prefix.IPDest);
        byte[] res = new byte[80];
        System.arraycopy(Parse.intToByte(prefix.RFTPFlag), 0, res, 0, 4);
        System.arraycopy(Parse.intToByte(prefix.PackIndex), 0, res, 4, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalCheckSum), 0, res, 8, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalSize), 0, res, 12, 4);
        System.arraycopy(Parse.intToByte(prefix.IPSource), 0, res, 16, 4);
        System.arraycopy(Parse.intToByte(prefix.IPDest), 0, res, 20, 4);
        System.arraycopy(Parse.intToByte(prefix.RFTPType), 0, res, 24, 1);
        System.arraycopy(Parse.intToByte(prefix.RFTPVersion), 0, res, 25, 1);
        System.arraycopy(Parse.shortToByte(prefix.Reserved), 0, res, 26, 2);
        System.arraycopy(Parse.intToByte(udpctrlmsg.CtrlType), 0, res, 28, 4);
        System.arraycopy(Parse.longToByte(udpctrlmsg.RecvTime), 0, res, 32, 8);
        System.arraycopy(Parse.longToByte(udpctrlmsg.BuildTime), 0, res, 40, 8);
        System.arraycopy(Parse.intToByte(udpctrlmsg.retrytcpdata.PackIndex), 0, res, 48, 4);
        System.arraycopy(Parse.intToByte(udpctrlmsg.retrytcpdata.FileSource), 0, res, 76, 4);
        return res;
    }

    /**
     * Builds a complete login frame: prefix, then a 28-byte TCP data head, then the body. The head
     * is typed itConnStudent with send type stSave, and the group id goes in hdReserved1.
     * LocalSize counts head and body, and the array adds the prefix again, so a 100-byte body
     * gives LocalSize 128 and a 156-byte array with the body at offset 56. Returns null when the
     * local IP converts to 0, so callers must check before sending.
     */
    public static byte[] GetLoginHeadByte(String ip, byte[] body, int groupid) {
        System.out.println("GetLoginHeadByte...");
        RFTPHeadPrefix prefix = new RFTPHeadPrefix();
        {
            prefix.RFTPFlag = RFTPMessageHeadFlag;
            prefix.PackIndex = 0;
            prefix.LocalCheckSum = 0;
            // The 28 added here is the TCP data head, not the prefix; a null body throws at this
            // dereference before anything is built.
            prefix.LocalSize = body.length + 28;
            int ipint = Parse.ipToInt(SocketClient.GetInstance().getLocalIp());
            // A zero address is treated as having no usable local IP, and the method stops before
            // allocating the frame.
            if (ipint == 0) {
                System.out.println("忽略登陆，本机IP=0");
                return null;
            } else
                prefix.IPSource = ipint;
            // Login frames carry no destination address and always use packet index 0.
            prefix.IPDest = 0;
            prefix.RFTPType = GlobalRFTPType.RFTPTCPData;
            prefix.RFTPVersion = 0;
            prefix.Reserved = 0;

        }
        TCPDataHead tcpdatahead = new TCPDataHead();
        {
            tcpdatahead.hdSize = body.length;
            System.out.println("tcpdatahead.hdSize:" + tcpdatahead.hdSize);
            tcpdatahead.hdType = GlobalInfoType.itConnStudent;
            tcpdatahead.hdSendType = GlobalSendType.stSave;
            tcpdatahead.hdSubmitTime = System.currentTimeMillis();
            tcpdatahead.hdReserved1 = groupid;
            tcpdatahead.hdReserved2 = 0;
        }
        // body.length + 56 bytes in total, which is exactly the span the writes below fill.
        byte[] res = new byte[prefix.LocalSize + 28];
        System.arraycopy(Parse.intToByte(prefix.RFTPFlag), 0, res, 0, 4);
        System.arraycopy(Parse.intToByte(prefix.PackIndex), 0, res, 4, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalCheckSum), 0, res, 8, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalSize), 0, res, 12, 4);
        System.arraycopy(Parse.intToByte(prefix.IPSource), 0, res, 16, 4);
        System.arraycopy(Parse.intToByte(prefix.IPDest), 0, res, 20, 4);
        System.arraycopy(Parse.intToByte(prefix.RFTPType), 0, res, 24, 1);
        System.arraycopy(Parse.intToByte(prefix.RFTPVersion), 0, res, 25, 1);
        System.arraycopy(Parse.shortToByte(prefix.Reserved), 0, res, 26, 2);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdSize), 0, res, 28, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdType), 0, res, 32, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdSendType), 0, res, 36, 4);
        System.arraycopy(Parse.longToByte(tcpdatahead.hdSubmitTime), 0, res, 40, 8);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdReserved1), 0, res, 48, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdReserved2), 0, res, 52, 4);
        System.arraycopy(body, 0, res, 56, body.length);

        return res;
    }

    /**
     * Same frame as the three-argument login builder, except that the caller chooses hdReserved2
     * instead of 0.
     */
    public static byte[] GetLoginHeadByte(String ip, byte[] body, int groupid, int reserve2) {
        System.out.println("GetLoginHeadByte...");
        RFTPHeadPrefix prefix = new RFTPHeadPrefix();
        {
            prefix.RFTPFlag = RFTPMessageHeadFlag;
            prefix.PackIndex = 0;
            prefix.LocalCheckSum = 0;
            prefix.LocalSize = body.length + 28;
            int ipint = Parse.ipToInt(SocketClient.GetInstance().getLocalIp());
            if (ipint == 0) {
                System.out.println("忽略登陆，本机IP=0");
                return null;
            } else
                prefix.IPSource = ipint;
            prefix.IPDest = 0;
            prefix.RFTPType = GlobalRFTPType.RFTPTCPData;
            prefix.RFTPVersion = 0;
            prefix.Reserved = 0;

        }
        TCPDataHead tcpdatahead = new TCPDataHead();
        {
            tcpdatahead.hdSize = body.length;
            System.out.println("tcpdatahead.hdSize:" + tcpdatahead.hdSize);
            tcpdatahead.hdType = GlobalInfoType.itConnStudent;
            tcpdatahead.hdSendType = GlobalSendType.stSave;
            tcpdatahead.hdSubmitTime = System.currentTimeMillis();
            tcpdatahead.hdReserved1 = groupid;
            tcpdatahead.hdReserved2 = reserve2;
        }
        byte[] res = new byte[prefix.LocalSize + 28];
        System.arraycopy(Parse.intToByte(prefix.RFTPFlag), 0, res, 0, 4);
        System.arraycopy(Parse.intToByte(prefix.PackIndex), 0, res, 4, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalCheckSum), 0, res, 8, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalSize), 0, res, 12, 4);
        System.arraycopy(Parse.intToByte(prefix.IPSource), 0, res, 16, 4);
        System.arraycopy(Parse.intToByte(prefix.IPDest), 0, res, 20, 4);
        System.arraycopy(Parse.intToByte(prefix.RFTPType), 0, res, 24, 1);
        System.arraycopy(Parse.intToByte(prefix.RFTPVersion), 0, res, 25, 1);
        System.arraycopy(Parse.shortToByte(prefix.Reserved), 0, res, 26, 2);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdSize), 0, res, 28, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdType), 0, res, 32, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdSendType), 0, res, 36, 4);
        System.arraycopy(Parse.longToByte(tcpdatahead.hdSubmitTime), 0, res, 40, 8);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdReserved1), 0, res, 48, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdReserved2), 0, res, 52, 4);
        System.arraycopy(body, 0, res, 56, body.length);


        return res;
    }

    /**
     * Builds a bare 28-byte prefix with no head or body, typed RFTPSTUNIL, with LocalSize 0 and
     * packet index 0, addressed from the local IP to the current user's server IP.
     */
    public static byte[] GeNilPrefix() {
        RFTPHeadPrefix prefix = new RFTPHeadPrefix();
        {
            prefix.RFTPFlag = RFTPMessageHeadFlag;
            prefix.PackIndex = 0;
            prefix.LocalCheckSum = 0;
            prefix.LocalSize = 0;
            prefix.IPSource = Parse.ipToInt(SocketClient.GetInstance().getLocalIp());
            prefix.IPDest = Parse.ipToInt(UserIfoManager.GetInstance().getCurrentUser().getServerIp());
            prefix.RFTPType = GlobalRFTPType.RFTPSTUNIL;
            prefix.RFTPVersion = 0;
            prefix.Reserved = 0;
        }
        byte[] res = new byte[28];
        System.arraycopy(Parse.intToByte(prefix.RFTPFlag), 0, res, 0, 4);
        System.arraycopy(Parse.intToByte(prefix.PackIndex), 0, res, 4, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalCheckSum), 0, res, 8, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalSize), 0, res, 12, 4);
        System.arraycopy(Parse.intToByte(prefix.IPSource), 0, res, 16, 4);
        System.arraycopy(Parse.intToByte(prefix.IPDest), 0, res, 20, 4);
        System.arraycopy(Parse.intToByte(prefix.RFTPType), 0, res, 24, 1);
        System.arraycopy(Parse.intToByte(prefix.RFTPVersion), 0, res, 25, 1);
        System.arraycopy(Parse.shortToByte(prefix.Reserved), 0, res, 26, 2);


        return res;
    }

    /**
     * Builds only the 56-byte prefix and TCP data head of an outgoing data frame; the caller sends
     * the HdSize body bytes after it. LocalSize is HdSize + 28, so it counts both head and body:
     * for a 1000-byte body, LocalSize is 1028 and the whole frame is 1056 bytes. Both reserved
     * fields are 0.
     */
    public static byte[] GetSendTcpPrefixAndHeadByte(byte RFTPType, int HdSize, int HdType, int HdSendType) {
        RFTPHeadPrefix prefix = new RFTPHeadPrefix();
        {
            prefix.RFTPFlag = RFTPMessageHeadFlag;
            // Reads and advances the shared MainActivity counter, so each header built here takes
            // the next number, even if the frame is never sent.
            prefix.PackIndex = MainActivity.PacketIndex++;
            System.out.println("GetSendTcpPrefixAndHeadByte prefix.PackIndex=" + prefix.PackIndex + " HdType:" + HdType);
            prefix.LocalCheckSum = 0;
            prefix.LocalSize = HdSize + 28;
            prefix.IPSource = Parse.ipToInt(SocketClient.GetInstance().getLocalIp());
            // The destination defaults to the ipsource value held by SocketClient.
            prefix.IPDest = SocketClient.GetInstance().ipsource;
            // For send types 32, 65 and 261 the destination is forced to 0; every other send type
            // keeps SocketClient's address.
            if (HdSendType == 32 || HdSendType == 65 || HdSendType == 261)
                prefix.IPDest = 0;

            System.out.println("prefix.IPDest_ipsource:" + Parse.bytesToIp(Parse.intToByte(SocketClient.GetInstance().ipsource), 0));
            System.out.println("prefix.IPDest_:" + Parse.bytesToIp(Parse.intToByte(prefix.IPDest), 0));
            // The prefix type is RFTPTCPData for every frame built here.
            prefix.RFTPType = GlobalRFTPType.RFTPTCPData;
            prefix.RFTPVersion = 0;
            prefix.Reserved = 0;

        }
        TCPDataHead tcpdatahead = new TCPDataHead();
        {
            tcpdatahead.hdSize = HdSize;
            tcpdatahead.hdType = HdType;
            tcpdatahead.hdSendType = HdSendType;
            // The submit time is the local clock in milliseconds at build time.
            tcpdatahead.hdSubmitTime = System.currentTimeMillis();
            tcpdatahead.hdReserved1 = 0;
            tcpdatahead.hdReserved2 = 0;
        }
        byte[] res = new byte[56];
        System.arraycopy(Parse.intToByte(prefix.RFTPFlag), 0, res, 0, 4);
        System.arraycopy(Parse.intToByte(prefix.PackIndex), 0, res, 4, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalCheckSum), 0, res, 8, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalSize), 0, res, 12, 4);
        System.arraycopy(Parse.intToByte(prefix.IPSource), 0, res, 16, 4);
        System.arraycopy(Parse.intToByte(prefix.IPDest), 0, res, 20, 4);
        System.arraycopy(Parse.intToByte(prefix.RFTPType), 0, res, 24, 1);
        System.arraycopy(Parse.intToByte(prefix.RFTPVersion), 0, res, 25, 1);
        System.arraycopy(Parse.shortToByte(prefix.Reserved), 0, res, 26, 2);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdSize), 0, res, 28, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdType), 0, res, 32, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdSendType), 0, res, 36, 4);
        System.arraycopy(Parse.longToByte(tcpdatahead.hdSubmitTime), 0, res, 40, 8);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdReserved1), 0, res, 48, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdReserved2), 0, res, 52, 4);

        return res;
    }

    /**
     * Writes the same 56-byte header as the four-argument overload, but with the caller's reserve1
     * and reserve2 at offsets 48 and 52 instead of zeros. It advances MainActivity.PacketIndex in
     * the same way.
     */
    public static byte[] GetSendTcpPrefixAndHeadByte(byte RFTPType, int HdSize, int HdType, int HdSendType, int reserve1, int reserve2) {
        RFTPHeadPrefix prefix = new RFTPHeadPrefix();
        {
            prefix.RFTPFlag = RFTPMessageHeadFlag;
            prefix.PackIndex = MainActivity.PacketIndex++;
            System.out.println("GetSendTcpPrefixAndHeadByte2 prefix.PackIndex=" + prefix.PackIndex + " HdType:" + HdType + " HdSendType " + HdSendType);
            prefix.LocalCheckSum = 0;
            prefix.LocalSize = HdSize + 28;
            prefix.IPSource = Parse.ipToInt(SocketClient.GetInstance().getLocalIp());
            prefix.IPDest = SocketClient.GetInstance().ipsource;
            // The same three send types clear the destination as in the four-argument overload.
            if (HdSendType == 32 || HdSendType == 65 || HdSendType == 261)
                prefix.IPDest = 0;

            System.out.println("prefix.IPDest_ipsource:" + Parse.bytesToIp(Parse.intToByte(SocketClient.GetInstance().ipsource), 0));
            System.out.println("prefix.IPDest_:" + Parse.bytesToIp(Parse.intToByte(prefix.IPDest), 0));
            prefix.RFTPType = GlobalRFTPType.RFTPTCPData;
            prefix.RFTPVersion = 0;
            prefix.Reserved = 0;

        }
        TCPDataHead tcpdatahead = new TCPDataHead();
        {
            tcpdatahead.hdSize = HdSize;
            tcpdatahead.hdType = HdType;
            tcpdatahead.hdSendType = HdSendType;
            tcpdatahead.hdSubmitTime = System.currentTimeMillis();
            tcpdatahead.hdReserved1 = reserve1;
            tcpdatahead.hdReserved2 = reserve2;
        }
        byte[] res = new byte[56];
        System.arraycopy(Parse.intToByte(prefix.RFTPFlag), 0, res, 0, 4);
        System.arraycopy(Parse.intToByte(prefix.PackIndex), 0, res, 4, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalCheckSum), 0, res, 8, 4);
        System.arraycopy(Parse.intToByte(prefix.LocalSize), 0, res, 12, 4);
        System.arraycopy(Parse.intToByte(prefix.IPSource), 0, res, 16, 4);
        System.arraycopy(Parse.intToByte(prefix.IPDest), 0, res, 20, 4);
        System.arraycopy(Parse.intToByte(prefix.RFTPType), 0, res, 24, 1);
        System.arraycopy(Parse.intToByte(prefix.RFTPVersion), 0, res, 25, 1);
        System.arraycopy(Parse.shortToByte(prefix.Reserved), 0, res, 26, 2);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdSize), 0, res, 28, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdType), 0, res, 32, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdSendType), 0, res, 36, 4);
        System.arraycopy(Parse.longToByte(tcpdatahead.hdSubmitTime), 0, res, 40, 8);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdReserved1), 0, res, 48, 4);
        System.arraycopy(Parse.intToByte(tcpdatahead.hdReserved2), 0, res, 52, 4);

        return res;
    }
}
