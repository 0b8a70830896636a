// Demo page of the app's JavaScript bridge: each button calls one JsInterface method and the
// callback "show" writes the answer under the button named by callback_id.
function show(result) {
  note(result.callback_id, JSON.stringify(result));
}
function note(id, text) {
  var el = document.getElementById(id);
  if (el) { el.textContent = text; }
}
function call(method) {
  JsInterface[method]('show', method);
}
function queryNews() {
  JsInterface.query('basic', 'select seq, title from news_det where deleted = 0 order by byIndex', 'show', 'query');
}
function addNote() {
  JsInterface.add('basic', 'create table if not exists note_det (seq integer primary key, text varchar)', 'show', 'add');
  JsInterface.add('basic', "insert into note_det (text) values ('written from the web page')", 'show', 'add');
}
function updateNote() {
  JsInterface.update('basic', "update note_det set text = 'edited from the web page'", 'show', 'update');
}
function delNote() {
  JsInterface.del('basic', 'delete from note_det', 'show', 'del');
}
function setItem() {
  JsInterface.setItem('basic', 'visits', String(new Date().getTime()), 'show', 'setItem');
}
function getItem() {
  JsInterface.getItem('basic', 'visits', 'show', 'getItem');
}
function getCache() {
  JsInterface.getCache('basic', 'welcome', 'show', 'getCache');
}
function getTick() {
  JsInterface.getTick('basic', 'news_det', 'show', 'getTick');
}
function doSync() {
  JsInterface.doSync('show', 'doSync');
}
function rss() {
  JsInterface.Rss('{base}/rss/basic/news_det.xml', 'show', 'Rss');
}
// Called by the app when the page has loaded, with the widget's JsParam.
function onLoaded(param) {
  note('params', JSON.stringify(param));
}
// Called by the app with the date picked in getDateTime's picker.
function setDateTime(result) {
  note('getDateTime', JSON.stringify(result));
}
// Called by the app each time the page is shown.
function viewAppear() {
  call('chkConnection');
}
