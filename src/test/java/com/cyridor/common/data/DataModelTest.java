/*
 * Checks the common data model through its public helpers and JSON round trips: fare component
 * ordering and merging, fare receipts, payment entries, instructions and options, voucher time
 * windows, client info sequencing, location and vehicle coordinates, work shifts, flag bit sets
 * and result exceptions. Each test builds values directly or reads them from JSON through JsonUtil
 * or the common Jackson mapper. It then checks the fields, or the text written back. The tests
 * share no state.
 */
package com.cyridor.common.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyridor.common.data.geo.Location;
import com.cyridor.common.data.job.extra.ClientInfos;
import com.cyridor.common.data.job.extra.JobClientInfo;
import com.cyridor.common.data.job.fare.FareComponent;
import com.cyridor.common.data.job.fare.FareReceipt;
import com.cyridor.common.data.order.Source;
import com.cyridor.common.data.order.status.OrderTracking;
import com.cyridor.common.data.payment.PaymentEntry;
import com.cyridor.common.data.payment.PaymentOptions;
import com.cyridor.common.data.payment.PaymentType;
import com.cyridor.common.data.payment.instruction.PaymentInstruction;
import com.cyridor.common.data.payment.instruction.VoucherPayData;
import com.cyridor.common.data.payment.voucher.Voucher;
import com.cyridor.common.data.vehicle.VehicleFlag;
import com.cyridor.common.data.workshift.WorkShiftInfo;
import com.cyridor.common.error.ResultException;
import com.cyridor.common.flags.FlagFilter;
import com.cyridor.common.flags.ServiceFlag;
import com.cyridor.common.json.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class DataModelTest {

    /**
     * Turns every single quote into a double quote so JSON can sit in Java strings unescaped; an
     * apostrophe inside a value would be turned too, so the literals here have none.
     */
    static String json(String s) {
        return s.replace('\'', '"');
    }

    /**
     * Sets only id and total, which is all the comparator and merge checks read.
     */
    static FareComponent comp(String id, long tot) {
        FareComponent c = new FareComponent();
        c.id = id;
        c.tot = tot;
        return c;
    }

    @Test
    public void fareAndPaymentData() throws Exception {
        List<FareComponent> comps = new ArrayList<>(Arrays.asList(comp("extra_toll", 1), comp("zz", 1),
                comp("sum", 1), comp("aa", 1), comp("trip_meter", 1)));
        // The expected order puts "sum" first, then "trip_meter", then "extra_toll", and the
        // remaining ids alphabetically, "aa" before "zz".
        Collections.sort(comps, new FareComponent.TypeComparator());
        String order = "";
        for (FareComponent c : comps) {
            order += c.id + " ";
        }
        assertEquals("sum trip_meter extra_toll aa zz ", order);
        FareComponent a = comp("trip_meter", 500);
        // Totals add, 500 + 300 = 800, and the result keeps the receiver's id; merging with null
        // still yields a component with that id, and a keeps its own 500.
        assertEquals(800, a.merge(comp("x", 300)).tot);
        assertEquals("trip_meter", a.merge(null).id);
        assertEquals(500, a.tot);

        // The receipt carries nested fare, payment and route metadata; the checks on the written
        // text show these sub-objects keep their keys and values, and job_id survives a second
        // read.
        FareReceipt r = JsonUtil.readValue(json("{'job_id':5, 'fare':{'tot':1200, 'comps':[{'id':'sum'}]},"
                + " 'payment':{'type':0}, 'meta':{'route':{'pts':'_p~i', 'tdlt':'A'}}}"), FareReceipt.class);
        String back = JsonUtil.toJson(r);
        assertTrue(back, back.contains(json("'fare':{'tot':1200,'comps':[{'id':'sum'}]}")));
        assertTrue(back, back.contains(json("'route':{'pts':'_p~i','tdlt':'A'}")));
        assertEquals(5, JsonUtil.readValue(back, FareReceipt.class).job_id);

        PaymentEntry e = new PaymentEntry();
        e.amount = 100;
        e.type = PaymentType.BILLED;
        e.desc.title = "card";
        // Merging an entry with itself doubles the amount, 100 to 200, while type and description
        // title stay as they were.
        PaymentEntry sum = e.merge(e);
        assertEquals(200, sum.amount);
        assertEquals(PaymentType.BILLED, sum.type);
        assertEquals("card", sum.desc.title);
        // Code 30 gives the voucher constant, and code 7 falls back to not_specified rather than
        // null.
        assertSame(PaymentType.voucher, PaymentType.fromCode(30));
        assertSame(PaymentType.not_specified, PaymentType.fromCode(7));

        ObjectMapper om = CommonJSONMapper.get();
        // The value map is packed into the instruction through the mapper; after a write-and-read
        // round trip getPayData still decodes it as VoucherPayData with the code intact.
        PaymentInstruction pi = PaymentInstruction.makeInstruction(PaymentType.VOUCHER, Collections.singletonMap("code", "X1"), om);
        pi = om.readValue(om.writeValueAsString(pi), PaymentInstruction.class);
        assertEquals("X1", ((VoucherPayData) PaymentInstruction.getPayData(pi, om)).values().get("code"));
        // getPayData depends on the instruction's type: once it is APP_CARDPAY the same stored
        // data gives null.
        pi.type = PaymentType.APP_CARDPAY;
        assertNull(PaymentInstruction.getPayData(pi, om));

        // Keys of "types" are numeric codes, so "10" reads as the BILLED entry; the free-form
        // "extra" object is written back unchanged.
        PaymentOptions po = om.readValue(json("{'currency':'EUR', 'types':{'10':{'enabled':false, 'extra':{'acc':5}}}}"), PaymentOptions.class);
        assertFalse(po.types.get(PaymentType.BILLED).enabled);
        assertTrue(om.writeValueAsString(po), om.writeValueAsString(po).contains(json("'extra':{'acc':5}")));

        // With only start set the window has no end, so start itself and any later time are
        // inside.
        Voucher.TimeWindow w = new Voucher.TimeWindow();
        w.start = 100;
        assertTrue(w.inWindow(100) && w.inWindow(5000));
        // Once end is 200 the window is half open: 99 lies before start and 200, the end itself,
        // is already outside.
        w.end = 200;
        assertFalse(w.inWindow(99) || w.inWindow(200));
    }

    @Test
    public void clientSequencesAndLocationCoordinates() {
        JobClientInfo one = new JobClientInfo();
        one.seq = 1;
        one.client_id = 11;
        JobClientInfo two = new JobClientInfo();
        two.seq = 2;
        two.client_id = 22;
        // The starting list holds seq 2 before seq 1, out of order.
        ClientInfos infos = new ClientInfos(new ArrayList<>(Arrays.asList(two, one)));
        // New infos take free sequences and replace no one.
        infos.addClientInfo(new JobClientInfo());
        infos.addClientInfo(new JobClientInfo());
        assertEquals(4, infos.size());
        // The two added infos bring the size to 4, and the entry at index 3 carries seq 4; lookup
        // by client id still returns the original object.
        assertEquals(4, infos.getClientInfos().get(3).seq);
        assertSame(one, infos.getByClientId(11));

        // "coords" is [lat, lon] in micro-degrees both ways.
        Location l = JsonUtil.readValue(json("{'name':'Home', 'coords':[60123456, 24987654]}"), Location.class);
        // 60123456 micro-degrees divided by one million gives 60.123456.
        assertEquals(60.123456, l.coords.latitude, 1e-9);
        assertEquals(24.987654, l.coords.longitude, 1e-9);
        // Writing back gives the same integers, so these values survive the double conversion
        // unchanged.
        assertArrayEquals(new Integer[] { 60123456, 24987654 }, JsonUtil.readValue(JsonUtil.toJson(l), Location.class).getFixCoords());
    }

    @Test
    public void ordersVehiclesShiftsFlagsAndErrors() throws Exception {
        // The numeric constant maps to its enum value, and code 5 gives null.
        assertSame(Source.mobile, Source.getSource(Source.MOBILE));
        assertNull(Source.getSource(5));

        // Vehicle "pos" is [lon, lat], the reverse of Location coords: the second value, 60100000,
        // lands in latMicro, and writing back keeps that order.
        OrderTracking ot = JsonUtil.readValue(json("{'order_id':'9', 'vehicle':{'id':'v1', 'pos':[24900000, 60100000], 'az':90}}"), OrderTracking.class);
        assertEquals(60100000, ot.vehicle.pos.latMicro);
        assertTrue(JsonUtil.toJson(ot).contains("\"pos\":[24900000,60100000]"));

        // Nested stats read into typed fields, while "extra" stays a free-form object and is
        // written back as read.
        WorkShiftInfo ws = JsonUtil.readValue(json("{'id':3, 'extra':{'zone':4}, 'stats':{'jobs':{'accept':2}}}"), WorkShiftInfo.class);
        assertEquals(2, ws.stats.jobs.accept);
        assertTrue(JsonUtil.toJson(ws).contains(json("'extra':{'zone':4}")));

        // The masks 0x103 and 0x105 share 0x101, the bits of HIREABLE and SUSPENDED together, and
        // differ in 0x2 against 0x4, HAILABLE against LINEBUS.
        assertEquals(EnumSet.of(VehicleFlag.HIREABLE, VehicleFlag.HAILABLE, VehicleFlag.SUSPENDED), VehicleFlag.toSet(0x103));
        assertEquals(0x105, VehicleFlag.flagsFromSet(new HashSet<>(EnumSet.of(VehicleFlag.HIREABLE, VehicleFlag.LINEBUS, VehicleFlag.SUSPENDED))));
        // The bit of extras_fare lies within 3 but not within 1.
        FlagFilter ff = JsonUtil.readValue("{\"flags\":3}", FlagFilter.class);
        assertTrue(ff.hasFlag(ServiceFlag.extras_fare));
        ff.flags = 1;
        assertFalse(ff.hasFlag(ServiceFlag.extras_fare));

        // Result 0 counts as success and throws nothing.
        ResultException.throwIfError(0);
        try {
            // The check fails with result 0 passed in, yet the exception holds 1, so a failed
            // requirement does not carry the success code here.
            ResultException.requireOrThrow(false, 0, "needed");
            fail();
        } catch (ResultException ex) {
            assertEquals(1, ex.mResult);
            assertEquals("needed", ex.getMessage());
        }
        // withJsonData ignores text that is not JSON and keeps the data parsed in the constructor;
        // null clears it.
        ResultException ex = new ResultException(4, "m", "{\"a\":1}").withJsonData("not json");
        assertEquals(1, ex.getJsonData().getInt("a"));
        assertNull(ex.withJsonData(null).getJsonData());
    }
}
