/*
 * Stand-in for the citizen HTTP API server's rental-house and small-hotel endpoints (no real server can be had
 * here): /api/renthouse/* (houses of a user with their five info steps, owner, consignor, tenants, check-out;
 * schedule 11..15 after the info steps, 2 after the owner, 3 after the consignor, 90 when confirmed) and
 * /api/hotel/* (owner, rooms, guests, check-out, room change).
 */
package stubserver;

import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class HttpHouse {
    private HttpHouse() {
    }

    static JsonElement call(HttpApi api, String path, HttpRequest r, String user) {
        JsonObject state = api.store.user(user);
        JsonElement v = path.startsWith("hotel/") ? hotel(api, path.substring(6), r, user, state)
                : rent(api, path.substring(10), r, user, state);
        api.store.save(user, state);
        return v;
    }

    // ---- C11 rental houses ----------------------------------------------------------------------------------

    static JsonElement rent(HttpApi api, String op, HttpRequest r, String user, JsonObject state) {
        JsonArray houses = HttpApi.arr(state, "renthouses");
        String houseId = r.p("renthouseInfoId").isEmpty() ? r.p("id") : r.p("renthouseInfoId");
        if (op.equals("saveHouseGuest")) houseId = r.p("fkRenthouseInfoId");
        JsonObject house = (JsonObject) HttpApi.byId(houses, "renthouseInfoId", houseId);
        switch (op) {
            case "getInfoListNew": {
                JsonObject v = new JsonObject();
                v.add("renthouseInfoList", houses);
                return v;
            }
            case "getInfoList": {
                JsonObject v = new JsonObject();
                v.add("renthouseOwnerList", HttpApi.arr(state, "houseOwners"));
                return v;
            }
            case "getHouseInfo":
            case "getLastHouseInfo": {
                if (house == null && op.equals("getLastHouseInfo") && houses.size() > 0) house = houses.get(houses.size() - 1).getAsJsonObject();
                if (house == null) {
                    JsonObject empty = new JsonObject();
                    empty.addProperty("renthouseInfoId", 0);
                    empty.addProperty("schedule", 0);
                    empty.add("files", new JsonArray());
                    return empty;
                }
                return house;
            }
            case "saveHouseRegInfoStep1":
            case "saveHouseRegInfoStep2":
            case "saveHouseRegInfoStep3":
            case "saveHouseRegInfoStep4":
            case "saveHouseRegInfoStep5":
            case "savePersonPropertyInfo":
            case "saveUnitPropertyInfo":
            case "saveConsignerInfo": {
                if (house == null) {
                    if (!op.endsWith("Step1")) throw HttpApi.fail("INVALID_VALUE");
                    house = new JsonObject();
                    house.addProperty("renthouseInfoId", api.store.nextId());
                    house.addProperty("schedule", 0);
                    house.add("files", new JsonArray());
                    house.add("renthouseGuestList", new JsonArray());
                    houses.add(house);
                }
                int s = HttpApi.num(house, "schedule");
                if (s == 90 || s == 91) throw HttpApi.fail("INVALID_OTHER");
                HttpApi.merge(house, r, "renthouseInfoId");
                api.addFiles(HttpApi.arr(house, "files"), user, r);
                if (s != 92) {
                    if (op.startsWith("saveHouseRegInfoStep")) {
                        int n = 10 + (op.charAt(op.length() - 1) - '0');
                        if (s == 0 || (s >= 11 && s < n)) house.addProperty("schedule", n);
                    } else if (op.equals("saveConsignerInfo")) {
                        if (s == 2 || s >= 15) house.addProperty("schedule", 3);
                    } else if (s >= 15) {
                        house.addProperty("schedule", 2);
                    }
                }
                return step(house);
            }
            case "confirm": {
                if (house == null) throw HttpApi.fail("INVALID_VALUE");
                int s = HttpApi.num(house, "schedule");
                if (s != 2 && s != 3 && s != 92) throw HttpApi.fail("INVALID_VALUE");
                house.addProperty("schedule", 90);
                HttpApply.number(api.store, house, "serialNum");
                JsonObject view = new JsonObject();
                view.add("record", house);
                view.add("schedule", house.get("schedule"));
                String url = HttpApply.form(api, user, "renthouse" + HttpApi.str(house, "renthouseInfoId"), view);
                JsonArray files = HttpApi.arr(house, "files");
                for (int i = files.size() - 1; i >= 0; i--) if (HttpApi.num(files.get(i).getAsJsonObject(), "type") == FileTypeConst.RENTHOUSE_APPLICATION_IMAGE.getCode()) files.remove(i);
                files.add(api.store.fileRecord("RENTHOUSE_APPLICATION_IMAGE.png", url));
                return step(house);
            }
            case "saveHouseOwner":
            case "saveHouseInfo": {
                JsonArray owners = HttpApi.arr(state, "houseOwners");
                JsonObject o = (JsonObject) HttpApi.byId(owners, "idcard", r.p("idcard"));
                if (o == null) {
                    o = new JsonObject();
                    o.addProperty("renthouseOwnerId", api.store.nextId());
                    owners.add(o);
                }
                HttpApi.merge(o, r);
                api.addFiles(HttpApi.arr(o, "files"), user, r);
                return null;
            }
            case "saveHouseGuest": {
                if (house == null) throw HttpApi.fail("INVALID_VALUE");
                JsonObject g = new JsonObject();
                g.addProperty("renthouseGuestId", api.store.nextId());
                HttpApi.merge(g, r, "fkRenthouseInfoId");
                api.addFiles(HttpApi.arr(g, "files"), user, r);
                HttpApi.arr(house, "renthouseGuestList").add(g);
                return null;
            }
            case "checkout": {
                for (JsonElement h : houses) {
                    JsonArray guests = HttpApi.arr(h.getAsJsonObject(), "renthouseGuestList");
                    for (int i = guests.size() - 1; i >= 0; i--) {
                        if (HttpApi.str(guests.get(i).getAsJsonObject(), "renthouseGuestId").equals(r.p("renthouseGuestId"))) {
                            guests.remove(i);
                            return null;
                        }
                    }
                }
                throw HttpApi.fail("INVALID_VALUE");
            }
            case "getHouseOwner":
                return HttpApi.arr(state, "houseOwners");
            case "getHouseGuest":
                return house == null ? new JsonArray() : HttpApi.arr(house, "renthouseGuestList");
            default:
                throw HttpApi.fail("INVALID_URL");
        }
    }

    /** RentalStep{schedule, renthouseInfoId, renthouse_application_image}. */
    private static JsonObject step(JsonObject house) {
        JsonObject v = new JsonObject();
        v.add("schedule", house.get("schedule"));
        v.add("renthouseInfoId", house.get("renthouseInfoId"));
        for (JsonElement f : HttpApi.arr(house, "files")) {
            if (HttpApi.num(f.getAsJsonObject(), "type") == FileTypeConst.RENTHOUSE_APPLICATION_IMAGE.getCode()) v.add("renthouse_application_image", f.getAsJsonObject().get("url"));
        }
        return v;
    }

    // ---- C12 small hotel ------------------------------------------------------------------------------------

    static JsonElement hotel(HttpApi api, String op, HttpRequest r, String user, JsonObject state) {
        JsonObject hotel = state.has("hotel") ? state.getAsJsonObject("hotel") : null;
        if (hotel == null && !op.equals("saveHotelOwner") && !op.equals("getHotelInfo")) throw HttpApi.fail("INVALID_VALUE");
        JsonArray rooms = hotel == null ? new JsonArray() : HttpApi.arr(hotel, "roomList");
        switch (op) {
            case "getHotelInfo":
                return hotel;
            case "saveHotelOwner": {
                if (hotel == null) {
                    hotel = new JsonObject();
                    hotel.addProperty("hotelOwnerId", api.store.nextId());
                    hotel.add("roomList", new JsonArray());
                    state.add("hotel", hotel);
                }
                HttpApi.merge(hotel, r);
                api.addFiles(HttpApi.arr(hotel, "files"), user, r);
                return null;
            }
            case "saveRoomNum": {
                int from, to;
                try {
                    from = Integer.parseInt(r.p("startRoomNum"));
                    to = r.p("endRoomNum").isEmpty() ? from : Integer.parseInt(r.p("endRoomNum"));
                } catch (NumberFormatException e) {
                    throw HttpApi.fail("INVALID_TYPE");
                }
                if (to < from || to - from > 500) throw HttpApi.fail("INVALID_VALUE");
                for (int n = from; n <= to; n++) {
                    if (HttpApi.byId(rooms, "num", String.valueOf(n)) != null) continue;
                    JsonObject room = new JsonObject();
                    room.addProperty("hotelRoomsId", api.store.nextId());
                    room.addProperty("num", String.valueOf(n));
                    room.addProperty("roomStatus", 0);
                    room.add("guestList", new JsonArray());
                    rooms.add(room);
                }
                return null;
            }
            case "batchDelRoomNum": {
                Set<String> ids = ids(r.p("roomIds"));
                for (JsonElement e : rooms) {
                    JsonObject room = e.getAsJsonObject();
                    if (ids.contains(HttpApi.str(room, "hotelRoomsId")) && HttpApi.arr(room, "guestList").size() > 0) {
                        throw HttpApi.fail("DONOTDELETEROOM_BECAUSEOFSTATUS");
                    }
                }
                for (int i = rooms.size() - 1; i >= 0; i--) {
                    if (ids.contains(HttpApi.str(rooms.get(i).getAsJsonObject(), "hotelRoomsId"))) rooms.remove(i);
                }
                return null;
            }
            case "getRoomGuestList":
            case "getRoomList": {
                JsonObject v = new JsonObject();
                v.add("roomList", rooms);
                return v;
            }
            case "saveHotelGuest": {
                JsonObject room = (JsonObject) HttpApi.byId(rooms, "hotelRoomsId", r.p("fkRoomId"));
                if (room == null) throw HttpApi.fail("INVALID_VALUE");
                JsonObject g = new JsonObject();
                g.addProperty("hotelRoomGuestId", api.store.nextId());
                HttpApi.merge(g, r, "fkRoomId");
                g.addProperty("onlineTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                api.addFiles(HttpApi.arr(g, "files"), user, r);
                HttpApi.arr(room, "guestList").add(g);
                room.addProperty("roomStatus", 1);
                return null;
            }
            case "batchOffline":
            case "batchExchangeRoom": {
                Set<String> ids = ids(r.p("guestIds"));
                JsonObject dst = op.equals("batchExchangeRoom") ? (JsonObject) HttpApi.byId(rooms, "hotelRoomsId", r.p("dstRoomId")) : null;
                if (op.equals("batchExchangeRoom") && dst == null) throw HttpApi.fail("INVALID_VALUE");
                JsonArray history = HttpApi.arr(hotel, "offlineGuests");
                for (JsonElement e : rooms) {
                    JsonObject room = e.getAsJsonObject();
                    JsonArray guests = HttpApi.arr(room, "guestList");
                    if (room == dst) continue;
                    for (int i = guests.size() - 1; i >= 0; i--) {
                        JsonObject g = guests.get(i).getAsJsonObject();
                        if (!ids.contains(HttpApi.str(g, "hotelRoomGuestId"))) continue;
                        guests.remove(i);
                        if (dst != null) {
                            g.addProperty("exhangeRoomNO", HttpApi.str(room, "num"));
                            HttpApi.arr(dst, "guestList").add(g);
                            dst.addProperty("roomStatus", 1);
                        } else {
                            g.addProperty("offlineTime", String.valueOf(System.currentTimeMillis()));
                            history.add(g);
                        }
                    }
                    if (guests.size() == 0) room.addProperty("roomStatus", 0);
                }
                return null;
            }
            default:
                throw HttpApi.fail("INVALID_URL");
        }
    }

    private static Set<String> ids(String list) {
        Set<String> out = new HashSet<>();
        for (String s : Arrays.asList(list.split(","))) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }
}
