package com.gardevik.norm.era;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.gardevik.applcation.NormApplication;
import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.DataBaseUtil;
import com.gardevik.common.model.DatabaseHelper;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.common.model.ModelSchema;
import com.gardevik.common.model.annotation.Model;
import com.gardevik.common.model.annotation.ModelField;
import com.gardevik.common.util.ConnectivityMaster;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.controller.WebFileController;
import com.gardevik.norm.entity.FileClassify;
import com.gardevik.norm.entity.FileInfo;
import com.gardevik.norm.entity.Lable;
import com.gardevik.norm.entity.RecentlyViewed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The annotation ORM with norm's controllers on the Application's database. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Before
	public void setUp() {
		ConnectivityMaster.getInstance().register(Era.start());
	}

	@Test
	public void categoriesAndFilesFromTheServerLandInTheirTables() throws Exception {
		NormApplication app = NormApplication.getInstance();
		WebClassifyController classify = app.getController(WebClassifyController.class);
		WebFileController files = app.getController(WebFileController.class);

		assertTrue(classify.UpdateClassifyFromWeb());
		List<FileClassify> top = classify.GetListByParentIdFromLocal("0");
		assertEquals(3, top.size());
		assertEquals("建筑设计", top.get(0).getName());
		assertEquals("1", classify.GetClassifyByName("建筑设计").getCgId());

		files.UpdateFileFromWeb(top.get(0), false);
		List<FileInfo> infos = files.GetFileByClassifyId("1");
		assertEquals(2, infos.size());
		FileClassify row = classify.GetClassifyById(infos.get(0).getId());
		assertEquals(1, row.getIsFile());
		assertEquals(infos.get(0).getFileName(), row.getName());
		// dates go through the text column and back
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(infos.get(0).getCreatetime()),
				new SimpleDateFormat("yyyy-MM-dd").format(row.getCreateTime()));
		// both files are new on first sight
		assertEquals(2, classify.getCountBy("1", "1"));
	}

	@Test
	public void recentlyViewedKeepsOneRowPerFileAndCountsIt() {
		RecentlyViewedController recent = NormApplication.getInstance().getController(RecentlyViewedController.class);
		assertEquals(0, recent.getCount(817));
		RecentlyViewed rv = new RecentlyViewed();
		rv.setFileName("a.pdf");
		rv.setFilePath("/x/a.pdf");
		recent.insertOrUpdate(rv, 817);
		RecentlyViewed stored = recent.getfileByNameAndPath("a.pdf", "/x/a.pdf");
		recent.insertOrUpdate(stored, 817);
		assertEquals(1, recent.getCount(817));
		assertEquals(1, recent.getList(817).size());
		assertTrue(Long.parseLong(recent.getList(817).get(0).getEndTime()) > 0);
	}

	/** A model with a camel-case Integer key, a Boolean, a Float, a field without getter and one without setter. */
	@Model(table = "model_probe")
	public static class Probe extends AbstractModel {
		@ModelField(type = "Integer") private int probeId;
		@ModelField(type = "Boolean") private Boolean shown;
		@ModelField(type = "Float") private float ratio;
		@ModelField(type = "String") private String secret;
		@ModelField(type = "String") private String fixed = "f";
		@ModelField(type = "String") private String name;
		public String getPrimaryKeyName() { return "probeId"; }
		public String getPrimaryKeyValue() { return probeId + ""; }
		public int getProbeId() { return probeId; }
		public void setProbeId(int probeId) { this.probeId = probeId; }
		public Boolean getShown() { return shown; }
		public void setShown(Boolean shown) { this.shown = shown; }
		public float getRatio() { return ratio; }
		public void setRatio(float ratio) { this.ratio = ratio; }
		public void setSecret(String secret) { this.secret = secret; }
		public String getFixed() { return fixed; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		static String className() { return getCurrentClassName(); }
	}

	/** A model whose Long field the schema types as Integer. */
	public static class Sized extends AbstractModel {
		@ModelField(type = "Integer") private Long size;
		@ModelField(type = "String") private String name;
		public String getPrimaryKeyName() { return "name"; }
		public String getPrimaryKeyValue() { return name; }
		public void setSize(Long size) { this.size = size; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	public void aModelTableKeepsEveryColumnAndFindsItsRowsByKey() {
		DataBaseUtil<Probe> probes = new DataBaseUtil<Probe>(Probe.class) { };
		probes.createTable(DatabaseHelper.getHelper().getWritableDatabase());
		probes.deleteAll();
		Probe p = new Probe();
		p.setRatio(2.5f);
		p.setSecret("s");
		p.setName("a");
		Probe stored = probes.get(probes.insert(p));
		// a null Boolean no longer cuts off the columns after it
		assertEquals("a", stored.getName());
		// a Float comes back as written
		assertEquals(2.5f, stored.getRatio(), 0f);
		// list() without arguments gives every row
		assertEquals(1, probes.list().size());
		// replace() on a stored row with an Integer key updates it
		stored.setName("b");
		probes.replace(stored);
		assertEquals(1, probes.getCount(null));
		assertEquals("b", probes.get(stored.getProbeId()).getName());
		// delete() takes the column of a camel-case key
		probes.delete(stored, stored.getPrimaryKeyValue());
		assertEquals(0, probes.getCount(null));
	}

	@Test
	public void jsonFillsAndWritesModelsWithMissingAccessorsAndLongFields() {
		JSONProvider<Probe> provider = new JSONProvider<Probe>(Probe.class);
		// a key whose field has no setter is passed over
		Probe p = provider.getObject(JSON.parseObject("{\"fixed\":\"x\",\"name\":\"n\"}"));
		assertEquals("n", p.getName());
		// a field without getter does not end the JSON before the later fields
		assertEquals("n", provider.toJSONObject(p).getString("name"));
		// a Long field takes a JSON number
		Sized s = new JSONProvider<Sized>(Sized.class).getObject(JSON.parseObject("{\"size\":5,\"name\":\"n\"}"));
		assertEquals(Long.valueOf(5), s.size);
		assertEquals("n", s.name);
	}

	@Test
	public void schemaHelpersFindAccessorsAndReportBadValues() {
		// the caller's class, not the base class
		assertEquals(Probe.class.getName(), Probe.className());
		// the conventional capitalised accessors are found
		assertNotNull(ModelSchema.getFieldSetMethod(Lable.class, "fileName"));
		assertNotNull(ModelSchema.getFieldGetMethod(Lable.class, "fileName"));
		// a value that is no number reaches the caller as an error
		assertThrows(NumberFormatException.class, () -> new Probe().setFieldStringValue("ratio", "x"));
	}

	@Test
	public void anUpgradeRebuildsTheTablesWhenAnAutoincrementTableExists() {
		// the sqlite_sequence table of an AUTOINCREMENT table is not dropped
		SQLiteDatabase db = DatabaseHelper.getHelper().getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS counted(_id INTEGER PRIMARY KEY AUTOINCREMENT, v TEXT)");
		db.execSQL("INSERT INTO counted(v) VALUES('x')");
		DatabaseHelper.getHelper().onUpgrade(db, 3, 4);
		assertEquals(0, NormApplication.getInstance().getController(RecentlyViewedController.class).getCount(817));
	}
}
