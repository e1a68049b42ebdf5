/*
 * Stand-in for the app's backend, which can't be had here: serves every ApiService call on 127.0.0.1
 * from stubs/videos.tsv, keeping what users send in memory. Run: java stubs/Backend.java [port]
 */
package stubs;

import static java.util.Comparator.comparing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Backend {

  static final int PAGE_SIZE = 4;

  // Rows of videos.tsv: c, id, name; or v, id, category id, subcategory id, HD (1/0), views, date added, link, title.
  final List<String[]> categories = new ArrayList<>();
  final Map<String, String[]> videos = new LinkedHashMap<>();
  final Map<String, String> users = new HashMap<>();
  final Set<String> adFree = new HashSet<>();
  // Per user: favourite and watched (newest first) video ids; per video: comments.
  final Map<String, List<String>> favourites = new HashMap<>(), history = new HashMap<>(), comments = new HashMap<>();
  final List<String> reports = new ArrayList<>();
  final HttpServer server;

  public Backend(int port) throws IOException {
    for (String line : Files.readAllLines(Path.of("stubs", "videos.tsv"))) {
      String[] row = line.split("\t");
      if (row[0].equals("c")) categories.add(row);
      else videos.put(row[1], row);
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      Map<String, String> query = new HashMap<>();
      for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
        String[] kv = pair.split("=", 2);
        query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
      }
      String body = answer(exchange.getRequestURI().getPath().replaceAll("^/|\\.php$", ""), query);
      byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
  }

  String answer(String call, Map<String, String> q) {
    String user = q.get("userid"), video = q.get("videoid");
    List<String> favs = favourites.computeIfAbsent(user, u -> new ArrayList<>());
    List<String> watched = history.computeIfAbsent(user, u -> new ArrayList<>());
    Stream<String[]> all = videos.values().stream();
    switch (call) {
      case "getCategories":
        return array(categories.stream().map(c -> "{\"id\":" + c[1] + ",\"name\":" + text(c[2]) + "}"));
      case "getUserId":
        return text(users.computeIfAbsent(q.get("deviceid"), device -> String.valueOf(users.size() + 1)));
      case "getSettings":
        return "{\"youtube_api_key\":\"stand-in-key\",\"local_ad_frequency\":4,\"ads_visibility\":" + (adFree.contains(user) ? 0 : 1) + "}";
      case "updateOnServerThatUserMadeAdFree":
        adFree.add(user);
        return text(user);
      case "getHomeVideos":
      case "getSearchVideos":
        return page(all, q);
      case "getLatestVideos":
        return page(all.sorted(comparing((String[] v) -> v[6]).reversed()), q);
      case "getTrendingVideos":
        return page(all.sorted(comparing(this::views).reversed()), q);
      case "getHDVideos":
        return page(all.filter(v -> v[4].equals("1")), q);
      case "getHomeVideosByCategoryId":
        return page(all.filter(v -> v[2].equals(q.get("categoryid"))), q);
      case "getHomeVideosBySubCategoryId":
        return page(all.filter(v -> v[3].equals(q.get("subcategoryid"))), q);
      case "setFavouriteVideo":
        if (!favs.remove(video)) favs.add(video);
        return "{\"favourite\":" + favs.contains(video) + "}";
      case "getFavouriteVideos":
        return list(favs.stream().map(videos::get));
      case "getSuggestedVideos":
        return "{\"favourite\":" + favs.contains(video) + ",\"videos\":"
            + list(all.filter(v -> v[2].equals(q.get("categoryid")) && !v[1].equals(video))) + "}";
      case "insertUserVideo":
        watched.add(0, video);
        return text(String.valueOf(watched.size()));
      case "getHistoryVideos":
        return page(watched.stream().distinct().map(videos::get), q);
      case "getNotificationVideo":
        return all.filter(v -> !watched.contains(v[1])).max(comparing(v -> v[6])).map(this::json).orElse("null");
      case "getComments":
        return array(comments.getOrDefault(video, List.of()).stream());
      case "addComment":
        List<String> onVideo = comments.computeIfAbsent(video, v -> new ArrayList<>());
        onVideo.add("{\"comment\":" + text(q.get("comment")) + "}");
        return text(String.valueOf(onVideo.size()));
      case "saveReview":
      case "updateVideoError":
        reports.add(call + " " + q);
        return text(String.valueOf(reports.size()));
      default:
        return null;
    }
  }

  // The page at offset of the videos whose titles contain filter (or keyword).
  String page(Stream<String[]> found, Map<String, String> q) {
    String needle = q.getOrDefault("filter", q.getOrDefault("keyword", "")).toLowerCase();
    return list(found.filter(v -> v[8].toLowerCase().contains(needle))
        .skip(Integer.parseInt(q.getOrDefault("offset", "0"))).limit(PAGE_SIZE));
  }

  int views(String[] video) {
    return Integer.parseInt(video[5]) + history.values().stream().mapToInt(h -> Collections.frequency(h, video[1])).sum();
  }

  String list(Stream<String[]> found) {
    return array(found.map(this::json));
  }

  static String array(Stream<String> items) {
    return items.collect(Collectors.joining(",", "[", "]"));
  }

  String json(String[] v) {
    return "{\"id\":" + text(v[1]) + ",\"category_id\":" + v[2] + ",\"link\":" + text(v[7]) + ",\"title\":" + text(v[8]) + "}";
  }

  static String text(String value) {
    return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }
}
