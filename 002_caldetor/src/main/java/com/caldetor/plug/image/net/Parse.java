package com.caldetor.plug.image.net;

/**
 * 字节转换: the host's conversions (little-endian numbers, UTF-16LE strings, IPv4 as an int),
 * which the plug-in takes from the host under its own name.
 */
public class Parse extends com.caldetor.communication.HeadParse.Parse {
}
