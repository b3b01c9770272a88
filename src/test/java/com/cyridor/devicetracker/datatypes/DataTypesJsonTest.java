package com.cyridor.devicetracker.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridor.common.data.job.fare.FareDiscount;

import org.json.JSONObject;
import org.junit.Test;

public class DataTypesJsonTest {

    @Test
    public void rideAndBookingRoundTrip() throws Exception {
        Trip trip = new Trip(new JSONObject("{id:5, company_id:2, when:1000, filed:900,"
                + " client:{id:7, name:'Ann', phone:'1'}, state:{vehicle:3, state:2},"
                + " stimes:{start:10, arv:20, pob:30, drp:40, clo:50},"
                + " account:{driver:8, ewhen:60, disc:{driver:50, company:25, apply:'total'}},"
                + " extra:{info:'x', tags:{grg:4}}, route:{from:{lat:60.1, lon:24.9}, edur:600}}"));
        Trip back = new Trip(trip.toJSON());
        assertEquals(5L, back.rideId);
        assertEquals("Ann", back.client.clientName);
        assertEquals(3, back.state.vehicleId);
        assertEquals(10000L, back.stageTimes.startTime);
        assertEquals(60000L, back.account.endWhen);
        assertEquals(4, back.getExtra().grouping);
        assertEquals(24.9, back.getRoute().fromPoint.longitude, 0);
        assertEquals(FareDiscount.ApplyStage.total, back.account.discount.getApplyStage());
        assertEquals(7.5f, back.account.discount.applyTotal(100f), 1e-6);
        assertTrue(back.isActive());
        assertEquals(4, new Trip(back).getExtra().grouping);
        back.updateFlags(Ride.STATUS_CANCELED | Ride.STATUS_TIMEOUT, Ride.STATUS_CANCELED | Ride.STATUS_TIMEOUT);
        assertEquals(Ride.FLAG_OPEN, back.state.mStatus);

        Booking b = new Booking(new JSONObject("{share_criteria:{gender:'f', max_companions:2},"
                + " extra:{tags:{savings:{co2:1.5, fare:{amount:9}}}},"
                + " route:{ext:{nodes:[{clients:[{id:1, name:'A'}, {id:1, name:'B'}]}]}}}"));
        assertEquals(1, b.clients.size());
        assertEquals(9.0, b.amount, 0);
        Booking criteria = new Booking(new JSONObject().put("share_criteria", b.toJSON()));
        assertEquals(2, criteria.maxCompanions);
        assertEquals("f", criteria.gender);
    }

    @Test
    public void vehicleDriverUserAndAccountRoundTrip() throws Exception {
        Vehicle v = new Vehicle(new JSONObject("{cid:2, vid:5, callsign:'T5', tags:{pidx:3},"
                + " driver:{id:9, cid:2, first_name:'Bo', last_name:'Lind', phone_number:'1'}}"));
        Vehicle vb = new Vehicle(v.toJSON());
        assertEquals(5, vb.number);
        assertEquals(3, vb.getPickupIndex());
        assertEquals("Bo L.", vb.driver.getShortName());
        long id = Vehicle.combineIds(2, 5);
        assertEquals(2, Vehicle.getHighId(id));
        assertEquals(5, Vehicle.getLowId(id));

        User u = new User(new JSONObject("{id:1, cid:2, username:'ann', first_name:'Ann', last_name:'Lee', phone_number:'1'}"));
        assertEquals("Ann L.", new User(u.toJSON()).getShortName());

        UserAccount ua = new UserAccount();
        ua.fromJSON(new JSONObject("{cid:2, roles:3, first_name:'A', last_name:'B', phone_number:'1',"
                + " options:{}, data:{contact_info:{email:'a@b.c'}}, created:1700000000}"));
        UserAccount ub = new UserAccount();
        ub.fromJSON(ua.toJSON());
        assertEquals(3, ub.roles);
        assertEquals(1700000000L, ub.createdAt);
        assertNotNull(ub.getContactInfo());

        SaltedKey key = new SaltedKey(new JSONObject("{id:1, salt:'00FFa5'}"));
        assertArrayEquals(new byte[] {0, -1, -91}, key.salt);
        assertEquals("00ffa5", key.toJSON().getString("salt"));
        UserRecord rec = new UserRecord(new UserRecord(1, 2, 3, new byte[] {16, 1}, 1).toJSON());
        assertArrayEquals(new byte[] {16, 1}, rec.salt);
    }

    @Test
    public void passengerKeepsOnlyReadableDiscounts() throws Exception {
        Passenger p = new Passenger(new JSONObject("{id:1, cid:2, fname:'Ann', discounts:{driver:100, company:0}}"));
        assertTrue(p.discounts.hasDiscount());
        assertEquals(0.1f, p.discounts.getDriverDiscount(), 1e-6);
        Passenger back = new Passenger(p.toJSON());
        assertEquals(0.1f, back.discounts.getTotalDiscount(), 1e-6);
        assertEquals("Ann", back.firstName);
        assertNull(new Passenger(new JSONObject("{id:1, cid:2, discounts:{driver:'lots'}}")).discounts);
    }

    @Test
    public void zoneShiftOfferUpdateAndCapacityRoundTrip() throws Exception {
        Zone z = new Zone(new Zone(new JSONObject("{id:4, cid:2, name:'Centre', coords:[24940000, 60170000], tags:{a:1}}")).toJSON());
        assertEquals(60170000, z.coords.latMicro);
        assertEquals(1, new JSONObject(z.tagsJson).getInt("a"));

        Shift s = new Shift();
        s.fromJSON(new JSONObject("{id:3, s:480, e:960, le:900, n:'day'}"));
        Shift sb = new Shift();
        sb.fromJSON(s.toJSON());
        assertEquals(28800000L, sb.startMillis);
        assertEquals("day", sb.mName);

        OfferUpdate u = new OfferUpdate(7, 5000000000L, 1);
        u.replies.add(new Offer.Reply(1, 2, 1));
        Offer offer = new Offer();
        offer.setOfferId(7);
        offer.replies.add(new Offer.Reply(1, 2, 0));
        offer.apply(new OfferUpdate(u.toJSON()));
        assertEquals(5000000000L, offer.jobId);
        assertEquals(1, offer.replies.size());
        assertEquals(1, offer.findReply(1, 2).reply);

        CapacityInfo c = new CapacityInfo();
        c.capacity = 6;
        c.capacityWc = 1;
        JSONObject cj = new JSONObject();
        c.toJSON(cj);
        CapacityInfo cb = new CapacityInfo();
        cb.fromJSON(cj);
        assertEquals(6, cb.capacity);
        assertEquals(1, cb.capacityWc);
        cb.fromJSON(new JSONObject("{capacity:4}"));
        assertEquals(0, cb.capacityWc);
    }
}
