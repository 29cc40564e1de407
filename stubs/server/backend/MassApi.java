// Stand-in for the app's backend: the paths of the community: strategies, help requests, trips (J40-J47).
package backend;

import static backend.Api.map;
import static backend.Api.page;
import static backend.Api.url;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The community, newest first: strategies and help requests (posts with comments, newest first) and trips
 * with their participants; seeded from community.json, whose authors become users. A city's strategy page
 * shows its newest 3 with photos as banners and its 4 most commented as recommended. Only authors edit or
 * delete posts, comments and trips; a trip is not joined by its publisher, twice, or past its number.
 */
public class MassApi {
    public static class Post {
        public String id, city, title, content, time = Store.now();
        public Store.User user;
        public List<String> images = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public String id, content, time = Store.now();
        public Store.User user;
    }

    public static class Trip {
        public String id, city, destination, start, end, phone, plan;
        public int number;
        public double fee;
        public Store.User user;
        public List<String> images = new ArrayList<>();
        public final List<Store.User> participants = new ArrayList<>();
    }

    static void register(Backend b, Store s) {
        seed(s);
        posts(b, s, "Strategy", "Strategies", s.strategies);
        posts(b, s, "Help", "Helps", s.helps);
        b.open("/api/Community/Strategy", c -> {
            List<Object> all = new ArrayList<>(), banners = new ArrayList<>(), recommends = new ArrayList<>();
            List<Post> city = new ArrayList<>();
            for (Post p : s.strategies) {
                if (p.city.equals(c.str("CityName"))) {
                    city.add(p);
                    all.add(post(p));
                    if (!p.images.isEmpty() && banners.size() < 3) {
                        banners.add(map("ID", p.id, "Image", url(p.images.get(0))));
                    }
                }
            }
            city.sort((x, y) -> y.comments.size() - x.comments.size());
            for (Post p : city.subList(0, Math.min(4, city.size()))) {
                recommends.add(map("ID", p.id, "Title", p.title, "Image", p.images.isEmpty() ? "" : url(p.images.get(0))));
            }
            return map("All", page(all, c), "Recommends", recommends, "Banners", banners);
        });
        trips(b, s);
    }

    /** Strategies and help requests answer the same paths, named after the kind. */
    private static void posts(Backend b, Store s, String kind, String plural, List<Post> list) {
        String api = "/api/Community/";
        b.open(api + "Around" + kind, c -> {
            List<Object> out = new ArrayList<>();
            for (Post p : list) {
                if (c.str("CityName") == null || p.city.equals(c.str("CityName"))) {
                    out.add(post(p));
                }
            }
            return page(out, c);
        });
        b.user(api + "My" + plural, c -> {
            List<Object> out = new ArrayList<>();
            for (Post p : list) {
                if (p.user == c.user) {
                    out.add(post(p));
                }
            }
            return page(out, c);
        });
        b.open(api + kind + "DetailAndComments", c -> {
            Post p = find(list, c.need("ID"));
            List<Object> comments = new ArrayList<>();
            for (Comment m : p.comments) {
                comments.add(map("CommentID", m.id, "NickName", m.user.nickName, "Avatar", m.user.image,
                        "Content", m.content, "CreateTime", m.time, "IsMy", m.user == c.user));
            }
            Map<String, Object> detail = post(p);
            detail.put("ShareUrl", Backend.HOST + "/share/" + p.id);
            return map("Detail", detail, "Comments", page(comments, c));
        });
        b.user(api + "Create" + kind, c -> {
            Post p = new Post();
            p.id = s.newId(kind.toLowerCase());
            p.user = c.user;
            list.add(0, fill(p, c));
            return "发布成功";
        });
        b.user(api + "Update" + kind, c -> {
            fill(own(find(list, c.need("ID")), c), c);
            return "修改成功";
        });
        b.user(api + "Delete" + kind, c -> {
            list.remove(own(find(list, c.need("ID")), c));
            return "删除成功";
        });
        b.user(api + "Comment" + kind, c -> {
            Comment m = new Comment();
            m.id = s.newId("comment");
            m.user = c.user;
            m.content = c.need("Content");
            find(list, c.need("ID")).comments.add(0, m);
            return "评论成功";
        });
        b.user(api + "Del" + kind + "Comments", c -> {
            for (Post p : list) {
                for (Comment m : p.comments) {
                    if (m.id.equalsIgnoreCase(c.need("commentid"))) {
                        if (m.user != c.user) {
                            throw new Backend.Refused(0, "只能删除自己的评论");
                        }
                        p.comments.remove(m);
                        return "删除成功";
                    }
                }
            }
            throw new Backend.Refused(0, "评论不存在");
        });
    }

    private static void trips(Backend b, Store s) {
        String api = "/api/Community/";
        b.open(api + "Trip", c -> {
            List<Object> out = new ArrayList<>();
            for (Trip t : s.trips) {
                if (t.city.equals(c.str("CityName")) || t.destination.equals(c.str("CityName"))) {
                    out.add(trip(t, c.user));
                }
            }
            return page(out, c);
        });
        b.user(api + "MyTrip", c -> {
            List<Object> out = new ArrayList<>();
            for (Trip t : s.trips) {
                if (t.user == c.user) {
                    out.add(trip(t, c.user));
                }
            }
            return page(out, c);
        });
        b.user(api + "TripsAsParticipant", c -> {
            List<Object> out = new ArrayList<>();
            for (Trip t : s.trips) {
                if (t.participants.contains(c.user)) {
                    out.add(trip(t, c.user));
                }
            }
            return page(out, c);
        });
        b.open(api + "TripDetail", c -> {
            Trip t = find(s, c.need("ID"));
            List<Object> people = new ArrayList<>(), images = new ArrayList<>();
            for (Store.User u : t.participants) {
                people.add(map("NickName", u.nickName, "Avatar", u.image));
            }
            for (String image : t.images) {
                images.add(url(image));
            }
            return map("Images", images, "Participants", people);
        });
        b.user(api + "CreateTrip", c -> {
            Trip t = new Trip();
            t.id = s.newId("trip");
            t.user = c.user;
            t.city = c.need("City");
            t.destination = c.need("DestinationCity");
            t.number = c.num("ParticipantNum", 0);
            t.start = c.need("Start");
            t.end = c.need("End");
            t.fee = Double.parseDouble(c.need("Fee"));
            t.phone = c.need("PublisherPhone");
            t.plan = c.need("TripPlan");
            t.images = split(c.str("Images"));
            s.trips.add(0, t);
            return "发布成功";
        });
        b.user(api + "JoinTrip", c -> {
            Trip t = find(s, c.need("ID"));
            if (t.user == c.user) {
                throw new Backend.Refused(0, "不能加入自己发布的集结令");
            }
            if (t.participants.contains(c.user)) {
                throw new Backend.Refused(0, "您已加入该集结令");
            }
            if (t.participants.size() >= t.number) {
                throw new Backend.Refused(0, "人数已满");
            }
            t.participants.add(c.user);
            return "加入成功";
        });
        b.user(api + "QuitTrip", c -> {
            if (!find(s, c.need("ID")).participants.remove(c.user)) {
                throw new Backend.Refused(0, "您没有加入该集结令");
            }
            return "退出成功";
        });
        b.user(api + "CancelMyTrip", c -> {
            s.trips.remove(own(find(s, c.need("ID")), c));
            return "取消成功";
        });
        b.user(api + "UpdateMyTrip", c -> {
            Trip t = own(find(s, c.need("ID")), c);
            t.plan = c.need("TripPlan");
            t.images = split(c.str("Images"));
            return "保存成功";
        });
    }

    /** A post as every list and the detail show it; absent last comment: empty names, as the rows expect. */
    private static Map<String, Object> post(Post p) {
        Comment last = p.comments.isEmpty() ? null : p.comments.get(0);
        List<Object> images = new ArrayList<>();
        for (String image : p.images) {
            images.add(url(image));
        }
        return map("ID", p.id, "Title", p.title, "Content", p.content, "NickName", p.user.nickName, "Avatar", p.user.image,
                "PublishTime", p.time, "CreateTime", p.time, "CityName", p.city, "Images", images,
                "CommentCount", p.comments.size(), "LastComment", map("NickName", last == null ? "" : last.user.nickName,
                        "Content", last == null ? "" : last.content));
    }

    private static Map<String, Object> trip(Trip t, Store.User me) {
        return map("ID", t.id, "Avatar", t.user.image, "NickName", t.user.nickName, "City", t.city,
                "DestinationCity", t.destination, "TripPlan", t.plan, "Join", t.participants.size() + "/" + t.number,
                "Span", t.start + "到" + t.end, "Fee", t.fee, "PublisherPhone", t.phone, "IsMine", t.user == me,
                "IJoined", t.participants.contains(me), "Image", t.images.isEmpty() ? "" : url(t.images.get(0)));
    }

    private static Post fill(Post p, Backend.Call c) {
        p.city = c.need("City");
        p.title = c.need("Title");
        p.content = c.need("Content");
        p.images = split(c.str("Images"));
        return p;
    }

    /** The post or trip, if the caller published it. */
    private static <T> T own(T thing, Backend.Call c) {
        if ((thing instanceof Post ? ((Post) thing).user : ((Trip) thing).user) != c.user) {
            throw new Backend.Refused(0, "只能操作自己发布的内容");
        }
        return thing;
    }

    private static Post find(List<Post> list, String id) {
        for (Post p : list) {
            if (p.id.equalsIgnoreCase(id)) {
                return p;
            }
        }
        throw new Backend.Refused(0, "内容不存在或已删除");
    }

    private static Trip find(Store s, String id) {
        for (Trip t : s.trips) {
            if (t.id.equalsIgnoreCase(id)) {
                return t;
            }
        }
        throw new Backend.Refused(0, "集结令不存在或已取消");
    }

    private static List<String> split(String csv) {
        return csv == null || csv.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(csv.split(",")));
    }

    private static void seed(Store s) {
        for (JsonElement e : s.list("MassUsers")) {
            JsonObject u = e.getAsJsonObject();
            Store.User user = new Store.User();
            user.phone = u.get("Phone").getAsString();
            user.id = "u" + user.phone;
            user.nickName = u.get("NickName").getAsString();
            user.image = u.get("Image").getAsString();
            s.users.putIfAbsent(user.phone, user);
        }
        for (String name : new String[]{"MassStrategies", "MassHelps"}) {
            for (JsonElement e : s.list(name)) {
                JsonObject o = e.getAsJsonObject();
                Post p = new Post();
                p.id = s.newId(name.equals("MassHelps") ? "help" : "strategy");
                p.user = s.users.get(o.get("Author").getAsString());
                p.city = o.get("City").getAsString();
                p.title = o.get("Title").getAsString();
                p.content = o.get("Content").getAsString();
                p.time = o.get("Time").getAsString();
                o.getAsJsonArray("Images").forEach(i -> p.images.add(i.getAsString()));
                for (JsonElement ce : o.getAsJsonArray("Comments")) {
                    Comment m = new Comment();
                    m.id = s.newId("comment");
                    m.user = s.users.get(ce.getAsJsonObject().get("Author").getAsString());
                    m.content = ce.getAsJsonObject().get("Content").getAsString();
                    m.time = ce.getAsJsonObject().get("Time").getAsString();
                    p.comments.add(m);
                }
                (name.equals("MassHelps") ? s.helps : s.strategies).add(p);
            }
        }
        for (JsonElement e : s.list("MassTrips")) {
            JsonObject o = e.getAsJsonObject();
            Trip t = new Trip();
            t.id = s.newId("trip");
            t.user = s.users.get(o.get("Author").getAsString());
            t.city = o.get("City").getAsString();
            t.destination = o.get("DestinationCity").getAsString();
            t.start = o.get("Start").getAsString();
            t.end = o.get("End").getAsString();
            t.number = o.get("ParticipantNum").getAsInt();
            t.fee = o.get("Fee").getAsDouble();
            t.phone = o.get("Phone").getAsString();
            t.plan = o.get("TripPlan").getAsString();
            o.getAsJsonArray("Images").forEach(i -> t.images.add(i.getAsString()));
            o.getAsJsonArray("Participants").forEach(i -> t.participants.add(s.users.get(i.getAsString())));
            s.trips.add(t);
        }
    }
}
