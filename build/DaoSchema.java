/*
 * Describes the app's database for greenDAO's generator. main builds a version-1 schema of seven
 * entities, each given its key by the entity helper plus its own columns, and writes the generated
 * sources into the directory given as the first argument. The Kotlin DAO wrappers import their
 * beans from the schema package, so an entity name here fixes the generated class and accessor
 * names they use: BrandJsonBean gives brandJsonBeanDao.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/** The app's database: greenDAO writes its entities, DAOs, DaoMaster and DaoSession from this. */
public class DaoSchema {
    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.torteza.baselibrary.databean");

        Entity collect = entity(schema, "CollectBean");
        collect.addStringProperty("collectId");

        Entity brand = entity(schema, "BrandJsonBean");
        // notNull makes the column NOT NULL; the string columns have no such rule and may hold
        // null.
        brand.addIntProperty("brandId").notNull();
        brand.addStringProperty("name");
        brand.addStringProperty("logo");
        brand.addStringProperty("description");

        Entity prize = entity(schema, "PrizeJsonBean");
        prize.addIntProperty("prizeId").notNull();
        prize.addStringProperty("cn_name");
        prize.addStringProperty("en_name");
        prize.addStringProperty("icon");
        prize.addStringProperty("description");

        Entity industry = entity(schema, "IndustryJsonBean");
        industry.addIntProperty("industryId").notNull();
        industry.addStringProperty("name");
        industry.addIntProperty("datanum").notNull();
        industry.addIntProperty("sort").notNull();
        industry.addStringProperty("icon");
        industry.addStringProperty("en_name");
        industry.addIntProperty("show_index").notNull();

        Entity collectJson = entity(schema, "CollectJsonBean");
        collectJson.addIntProperty("collectId").notNull();
        collectJson.addIntProperty("user_id").notNull();
        collectJson.addIntProperty("status").notNull();
        collectJson.addStringProperty("desc");
        collectJson.addStringProperty("general");
        collectJson.addStringProperty("label");
        collectJson.addStringProperty("picture");
        collectJson.addStringProperty("title");

        Entity record = entity(schema, "PlayRecordBean");
        record.addStringProperty("videoId");
        record.addStringProperty("vId");
        record.addStringProperty("videoUrl");
        record.addStringProperty("videoPicture");
        record.addStringProperty("videoTitle");
        record.addStringProperty("videoTime");

        Entity history = entity(schema, "SearchHistory");
        history.addStringProperty("searchKey");

        // args[0] is required: without it this throws before anything is written. mkdirs creates
        // the output directory, parents included, so generateAll can write into it.
        new java.io.File(args[0]).mkdirs();
        new DaoGenerator().generateAll(schema, args[0]);
    }

    private static Entity entity(Schema schema, String name) {
        Entity entity = schema.addEntity(name);
        // Every entity gets its key here, so none of the calls above adds one; an inserted bean
        // with a null id is given the next row id.
        entity.addIdProperty().autoincrement();
        return entity;
    }
}
