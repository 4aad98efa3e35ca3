/*
 * Request message whose header is an NPOSPReqHeader with zero defaults; setLogger replaces only
 * this object's logger and leaves the header untouched.
 */
package com.zalraria.core.ext.msg.nposp;

import com.zalraria.core.ext.header.nposp.NPOSPReqHeader;
import com.zalraria.core.ext.msg.iso.NISOMsg;

import org.apache.log4j.Logger;

public class NPOSPReqMsg extends AbstractNPOSPMsg<NPOSPReqHeader>
{
    private NPOSPReqHeader header = new NPOSPReqHeader();
    
    Logger logger=Logger.getLogger(NISOMsg.class);
    
    public NPOSPReqHeader getHeader() {
        return header;
    }
    
    public void setLogger(Logger logger)
    {
        this.logger = logger;
    }
}
