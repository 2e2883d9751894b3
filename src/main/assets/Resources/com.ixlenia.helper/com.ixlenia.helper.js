// The module's script part, served by CommonJsSourceProvider. The native HelperModule does all
// the work, so this adds nothing to what require('com.ixlenia.helper') returns.
module.exports = {};
