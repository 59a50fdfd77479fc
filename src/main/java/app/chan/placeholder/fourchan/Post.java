/*
 * Holds the fields of one post as plain mutable values: numeric fields as longs, flags as booleans
 * and text as strings, each with one getter and one setter. Either constructor fills every field.
 * The empty one sets sentinel defaults, and the full one copies each argument into its field.
 * Setters then change fields one at a time, with no checks and no links between fields. The class
 * does no parsing, formatting or validation.
 */
package app.chan.placeholder.fourchan;

class Post {

    /**
     * The no-argument constructor sets all twelve of these to -1. A -1 here means the field has
     * not been set since then, while a file size of 0 passed in stays 0, so callers can tell the
     * two apart.
     */
    private long postID, replyTo, unixTime, renamedFile, fileSize, imageWidth, imageHeight, thumbnailWidth, thumbnailHeight, customSpoliers, omittedPosts, omittedImages;
    /**
     * These flags default to false, so a flag that was never set reads the same as one set to
     * false.
     */
    private boolean stickied, closed, fileDeleted, spoilerImage;
    /**
     * All thirteen text fields default to null, so their getters can return null and callers must
     * check before calling methods on the result or joining it into text.
     */
    private String dateTime, name, tripCode, id, capCode, countryCode, countryName, email, subject, comment, originalFile, fileExt, fileMD5;

    public Post() {
        // Chained assignment gives every field named on a line the same value. The three lines
        // together cover 5 + 4 + 3 = 12 longs, matching the declaration.
        postID = replyTo = unixTime = renamedFile = fileSize = -1;
        imageWidth = imageHeight = thumbnailWidth = thumbnailHeight = -1;
        customSpoliers = omittedPosts = omittedImages = -1;
        stickied = closed = fileDeleted = spoilerImage = false;
        // These two lines cover 8 + 5 = 13 strings, every text field declared above.
        dateTime = name = tripCode = id = capCode = countryCode = countryName = email = null;
        subject = comment = originalFile = fileExt = fileMD5 = null;
    }

    /**
     * The parameter order and names differ from the field declarations, for example op for
     * replyTo, x and y for image size, and thumbX and thumbY for thumbnail size. Callers must pass
     * arguments in this parameter order, because swapping two longs compiles without error and
     * quietly stores wrong values.
     */
    public Post(long postID, long op, boolean canStick, boolean isClosed, String dateTime,
                long unixTime, String name, String tripCode, String id, String cap, String countryCode,
                String countryName,String email, String subject, String comment, long renameFile,
                String realFile, String ext, long sizeBytes, String md5, long x, long y, long thumbX,
                long thumbY, boolean deleted, boolean spolier, long custom, long omittedPosts,
                long omittedImages) {

        this.postID = postID;
        // The op argument becomes the replyTo field.
        replyTo = op;
        stickied = canStick;
        closed = isClosed;
        this.dateTime = dateTime;
        this.unixTime = unixTime;
        this.name = name;
        this.tripCode = tripCode;
        this.id = id;
        capCode = cap;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.email = email;
        this.subject = subject;
        this.comment = comment;
        // renameFile is a long, while realFile and ext are strings stored as the original file
        // name and extension.
        renamedFile = renameFile;
        originalFile = realFile;
        fileExt = ext;
        fileSize = sizeBytes;
        fileMD5 = md5;
        // x and y go to the full image size, and thumbX and thumbY go to the thumbnail size.
        imageWidth = x;
        imageHeight = y;
        thumbnailWidth = thumbX;
        thumbnailHeight = thumbY;
        fileDeleted = deleted;
        spoilerImage = spolier;
        customSpoliers = custom;
        this.omittedPosts = omittedPosts;
        this.omittedImages = omittedImages;
    }

    /**
     * Each getter returns the stored value unchanged, so a field never set gives back its default:
     * -1, false or null.
     */
    public long getPostID() {
        return postID;
    }

    /**
     * Each setter replaces just its own field with no validation, so negative ids or null strings
     * are stored as given.
     */
    public void setPostID(long postID) {
        this.postID = postID;
    }

    public long getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(long replyTo) {
        this.replyTo = replyTo;
    }

    public boolean isStickied() {
        return stickied;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTripCode() {
        return tripCode;
    }

    public void setTripCode(String tripCode) {
        this.tripCode = tripCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCapCode() {
        return capCode;
    }

    public void setCapCode(String capCode) {
        this.capCode = capCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getRenamedFile() {
        return renamedFile;
    }

    public void setRenamedFile(long renamedFile) {
        this.renamedFile = renamedFile;
    }

    public String getOriginalFile() {
        return originalFile;
    }

    public void setOriginalFile(String originalFile) {
        this.originalFile = originalFile;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public long getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(long imageWidth) {
        this.imageWidth = imageWidth;
    }

    public long getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(long imageHeight) {
        this.imageHeight = imageHeight;
    }

    public long getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(long thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public long getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(long thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public boolean isFileDeleted() {
        return fileDeleted;
    }

    public void setFileDeleted(boolean fileDeleted) {
        this.fileDeleted = fileDeleted;
    }

    public boolean isSpoilerImage() {
        return spoilerImage;
    }

    public void setSpoilerImage(boolean spoilerImage) {
        this.spoilerImage = spoilerImage;
    }

    /**
     * The field and accessor names keep the spelling customSpoliers, so callers must use that
     * spelling.
     */
    public long getCustomSpoliers() {
        return customSpoliers;
    }

    public void setCustomSpoliers(long customSpoliers) {
        this.customSpoliers = customSpoliers;
    }

    /**
     * The omitted post and image counts stay -1 unless set, so a caller summing them should skip
     * negative values.
     */
    public long getOmittedPosts() {
        return omittedPosts;
    }

    public void setOmittedPosts(long omittedPosts) {
        this.omittedPosts = omittedPosts;
    }

    public long getOmittedImages() {
        return omittedImages;
    }

    public void setOmittedImages(long omittedImages) {
        this.omittedImages = omittedImages;
    }
}
