/*
 * Checks that an EventDispatcher, built for one domain from an EvActConfig and an EventRegistry,
 * gets handlers only for events that are enabled, whose action lists its domain and whose type has
 * a registered factory. Relay is the node_relay factory and reports each configured node to the
 * listener, so the test can see which events reach a handler and with which nodes. CONFIG holds
 * one event for each case, including relay data that is not JSON.
 */
package com.cyridor.common.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.evact.EvActConfig;
import com.cyridor.common.events.handler.EventListener;
import com.cyridor.common.events.handler.NodeRelayHandler;
import com.cyridor.common.events.registry.EventRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest {

    static final String CONFIG = ("{'events':["
            + "{'event_name':'arrived', 'enabled':true, 'action':{'type':'node_relay', 'domains':['driver', 'web'], 'data':{'nodes':['n1', 'n2']}}},"
            + "{'event_name':'cancelled', 'enabled':false, 'action':{'type':'node_relay', 'domains':['driver'], 'data':{}}},"
            + "{'event_name':'paid', 'enabled':true, 'action':{'type':'node_relay', 'domains':['web'], 'data':{}}},"
            + "{'event_name':'rated', 'enabled':true, 'action':{'type':'mail', 'domains':['driver'], 'data':{}}},"
            + "{'event_name':'closed', 'enabled':true, 'action':{'type':'node_relay', 'domains':['driver'], 'data':'not json'}}]}").replace('\'', '"');

    /** A relay handler as a caller registers it: it reports each node to the listener. */
    static class Relay extends NodeRelayHandler {
        /**
         * Receives the action's "data" as text; the superclass fills config, whose nodes are used
         * below.
         */
        Relay(String data) {
            super(data);
        }

        @Override
        public boolean handle(String event, String domain, EventListener listener) {
            // One result per node, in config order, each marked successful and carrying the event
            // name.
            for (String node : config.nodes) {
                listener.onResult(node, domain, true, event);
            }
            return true;
        }
    }

    @Test
    public void configuredHandlersRelayEventsOfTheirDomain() throws Exception {
        EventRegistry registry = new EventRegistry();
        // Relay::new is registered only for the node_relay type; nothing handles "mail", so
        // "rated" gets no handler.
        registry.register(NodeRelayHandler.type, Relay::new);
        EvActConfig config = CommonJSONMapper.get().readValue(CONFIG, EvActConfig.class);
        // "driver" is the dispatcher's own domain: "paid", whose action lists only "web", is left
        // out.
        EventDispatcher d = new EventDispatcher("driver", registry, config);

        final List<String> results = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onResult(String node, String domain, boolean success, Object result) {
                results.add(node + "/" + domain + "/" + result);
            }

            @Override
            public void onFailure(Throwable t) {
                results.add(t.toString());
            }
        };
        // dispatch returns true once a handler has run, and the results arrive in node order n1,
        // n2.
        assertTrue(d.dispatch("arrived", "driver", listener));
        assertEquals(Arrays.asList("n1/driver/arrived", "n2/driver/arrived"), results);
        assertEquals(Arrays.asList("n1", "n2"), d.getHandlerNodes("arrived"));
        // Disabled, of another domain, of a type nobody registered: no handler.
        assertFalse(d.hasEvent("cancelled") || d.hasEvent("paid") || d.hasEvent("rated"));
        // An event without a handler gives false, and the listener receives nothing.
        assertFalse(d.dispatch("paid", "driver", listener));
        assertTrue(d.getHandlerNodes("rated").isEmpty());
        // Unreadable relay data leaves no nodes.
        assertTrue(d.hasEvent("closed"));
        // "closed" still has a handler although its data cannot be read; that handler simply has
        // no nodes.
        assertTrue(d.getHandlerNodes("closed").isEmpty());
    }
}
