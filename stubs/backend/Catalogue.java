// Stand-in for the theatre backend's database: the catalogue the stub server (TheatreBackend)
// answers from, read with Gson from stubs/backend/catalogue.json. Praise and vote counts change
// in memory while the server runs.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

class Catalogue {
	String imageBase;
	List<Box> homeBoxes;
	List<Vote> votes;
	List<SeedComment> comments;
	List<Programme> theatre;
	List<Film> make;

	static Catalogue read(String path) throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, Catalogue.class);
		}
	}

	/** What theatre programmes and make films share. */
	static class Item {
		int id;
		int subject;
		String name;
		int praise;
		List<Episode> episodes;
		List<Integer> rec;
	}

	/** A theatre programme; plays holds the play counts of today, this week, this month, all time. */
	static class Programme extends Item {
		int column;
		int year;
		String producer;
		String time;
		String desc;
		int[] plays;
	}

	/** A make film; outline may carry HTML tags. */
	static class Film extends Item {
		String director;
		String actor;
		String type;
		String addTime;
		double grade;
		int updates;
		String outline;
		int plays;
	}

	static class Episode {
		String fileId;
		String name;
		int sort;
	}

	/** A home page box: the most played programmes of a subject, 0 meaning all subjects. */
	static class Box {
		String title;
		int subject;
	}

	static class Vote {
		int voteId;
		String name;
		String url;
		List<Work> works;
	}

	static class Work {
		int cid;
		int count;
	}

	static class SeedComment {
		String type;
		int id;
		String name;
		String content;
		String time;
	}
}
