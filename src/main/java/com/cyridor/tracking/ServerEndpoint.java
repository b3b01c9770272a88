/*
 * Holds a client id together with a server URL; the empty constructor lets the fields be filled
 * one by one.
 */
package com.cyridor.tracking;

public class ServerEndpoint
{

    public long client_id;
    public String url;
    public ServerEndpoint()
    {

    }

    public ServerEndpoint(long client_id,String url)
    {
        this.url=url;
        this.client_id=client_id;
    }
}
