/*
 * Response message whose header is an NPOSPRespHeader with zero defaults; setLogger replaces only
 * this object's logger and leaves the header untouched.
 */
package com.zalraria.core.ext.msg.nposp;

import com.zalraria.core.ext.header.nposp.NPOSPRespHeader;
import com.zalraria.core.ext.msg.iso.NISOMsg;

import org.apache.log4j.Logger;

public class NPOSPRespMsg extends AbstractNPOSPMsg<NPOSPRespHeader>
{
    private NPOSPRespHeader header = new NPOSPRespHeader();

    Logger logger=Logger.getLogger(NISOMsg.class);

    public NPOSPRespHeader getHeader() {
        return header;
    }
    
    public void setLogger(Logger logger)
    {
        this.logger = logger;
    }
}
