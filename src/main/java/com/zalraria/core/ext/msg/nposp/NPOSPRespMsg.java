package com.zalraria.core.ext.msg.nposp;

import com.zalraria.core.ext.header.nposp.NPOSPRespHeader;
import com.zalraria.core.ext.msg.iso.NISOMsg;

import org.apache.log4j.q;

public class NPOSPRespMsg extends AbstractNPOSPMsg<NPOSPRespHeader>
{
    private NPOSPRespHeader header = new NPOSPRespHeader();

    q logger=q.b(NISOMsg.class);

    public NPOSPRespHeader getHeader() {
        return header;
    }
    
    /**
     * Stores the logger only. It is not passed on to the header.
     */
    public void setLogger(q logger)
    {
        this.logger = logger;
    }
}
